package Viewer.Imaging.SliceDisplay;

/**
 * The text annotations drawn around a displayed item (patient, study, image values), laid out as
 * its overlay type says.
 */
public class Overlay {
    private final DisplayItem displayItem;
    private final ImageNavigator navigator;
    private final boolean emptyValueHidden;
    private final OverlayType type;

    public Overlay(DisplayItem displayItem, ImageNavigator navigator, boolean emptyValueHidden, OverlayType type) {
        this.displayItem = displayItem;
        this.navigator = navigator;
        this.emptyValueHidden = emptyValueHidden;
        this.type = type;
    }

    /** The same overlay settings for another item. */
    public static Overlay copyOf(Overlay overlay, DisplayItem displayItem) {
        return new Overlay(displayItem, overlay.navigator, overlay.emptyValueHidden, overlay.type);
    }

    public DisplayItem getDisplayItem() {
        return displayItem;
    }

    /** True when an annotation without value is left blank rather than shown as "-". */
    public boolean isEmptyValueHidden() {
        return emptyValueHidden;
    }
}
