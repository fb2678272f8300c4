package Viewer.Layout;

/**
 * What sequence navigation needs to know of an image view: the series it shows and whether the
 * user configured and enabled wheel navigation for its modality.
 */
public interface ImageViewContext {

    /** The series shown, or null when the view is empty. */
    DisplayedSeries getDisplayedSeries();

    /** Whether the user stored a wheel navigation setting for the series' modality. */
    boolean isNavigationConfigured();

    /** Whether the stored setting is one the layouts can follow. */
    boolean isNavigationEnabled();
}
