package Viewer.KeyImage;

/**
 * Makes the key image controller of a frame from its key image context.
 */
final class KeyImageControllerFactory {

    private KeyImageControllerFactory() {
    }

    static KeyImageHandler createController(KeyImageContext keyImageContext) {
        return new KeyImageController(keyImageContext.getFrame(), keyImageContext);
    }
}
