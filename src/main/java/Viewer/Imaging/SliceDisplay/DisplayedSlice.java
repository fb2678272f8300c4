/*
 * Stands for the slice at a fixed offset from the display's current slice. Its location and image
 * id are recomputed from the shared display state on every call, so moving the display changes
 * what this slice shows. The overlay and layer options belong to this slice alone, and the options
 * are copied when set.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * One slice shown by a display, at a position relative to the display's current slice, with its
 * overlay and display options.
 */
public class DisplayedSlice implements DisplayItem {
    private final SliceDisplayState displayState;
    private final SlicePosition position;
    /**
     * Null until an overlay is set.
     */
    private Overlay overlay;
    /**
     * By default both annotations and measurements are drawn.
     */
    private DisplayOptions displayOptions = new DisplayOptions();

    public DisplayedSlice(SliceDisplayState displayState, SlicePosition position) {
        this.displayState = displayState;
        this.position = position;
    }

    public SliceDisplayState getDisplayState() {
        return displayState;
    }

    public SlicePosition getPosition() {
        return position;
    }

    /** The location shown: the display's current location moved by the position. */
    public SliceLocation getSliceLocation() {
        // For example, current index 2 with offset -1 gives index 1.
        return displayState.getSliceModel().getSliceLocation().offset(position.getOffset());
    }

    @Override
    public ImageDataset getDataset() {
        return displayState.getImageDataset();
    }

    @Override
    public ImageId getImageId() {
        return displayState.getImageId(getSliceLocation());
    }

    @Override
    public boolean isImageDisplay() {
        // This is false whenever the location falls outside the display's range, since the image
        // id is then null.
        return getImageId() != null;
    }

    public Overlay getOverlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    public DisplayOptions getDisplayOptions() {
        return displayOptions;
    }

    public void setDisplayOptions(DisplayOptions displayOptions) {
        // Copies the options so later changes to the caller's object do not reach this slice. The
        // getter returns the held object, so changes made through it do apply.
        this.displayOptions = new DisplayOptions(displayOptions);
    }

    /** Which layers are drawn over the slice. */
    public static final class DisplayOptions {
        private boolean annotationsShown = true;
        private boolean measurementsShown = true;

        public DisplayOptions() {
        }

        public DisplayOptions(DisplayOptions other) {
            annotationsShown = other.annotationsShown;
            measurementsShown = other.measurementsShown;
        }

        public boolean isAnnotationsShown() {
            return annotationsShown;
        }

        public void setAnnotationsShown(boolean shown) {
            annotationsShown = shown;
        }

        public boolean isMeasurementsShown() {
            return measurementsShown;
        }

        public void setMeasurementsShown(boolean shown) {
            measurementsShown = shown;
        }
    }
}
