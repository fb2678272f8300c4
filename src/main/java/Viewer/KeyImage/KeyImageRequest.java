package Viewer.KeyImage;

/**
 * How a key image was asked for: the hash of the image it was taken from, and whether it follows
 * later changes of that image.
 */
public final class KeyImageRequest {

    /** {@link KeyImageHashing#hashFor} of the source pane, study and image. */
    public final int sourceHash;
    /** Whether the key image is refreshed when its source image changes. */
    public final boolean refreshable;

    public KeyImageRequest(int sourceHash, boolean refreshable) {
        this.sourceHash = sourceHash;
        this.refreshable = refreshable;
    }
}
