package Viewer.Gui.ViewingArea;

/**
 * The viewed-status manager of images laid out off screen (e.g. for key image snapshots): such
 * layouts mark no image as viewed.
 */
public final class NullViewedStatusManager {

    public static final NullViewedStatusManager INSTANCE = new NullViewedStatusManager();

    private NullViewedStatusManager() {
    }
}
