package Viewer.KeyImage;

/**
 * Makes the key image controller of a frame from its key image renderer.
 */
final class KeyImageControllerFactory {

    private KeyImageControllerFactory() {
    }

    static KeyImageHandler createController(KeyImageContext renderer) {
        return new KeyImageController(renderer.getFrame(), renderer);
    }
}
