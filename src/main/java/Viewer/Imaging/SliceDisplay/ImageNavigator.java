package Viewer.Imaging.SliceDisplay;

/**
 * Moves a display through its slices.
 */
public interface ImageNavigator {
    /** Who caused a navigation. */
    enum Originator {
        USER,
        SYSTEM
    }

    void navigateTo(SliceLocation location, Originator originator);
}
