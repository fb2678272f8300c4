package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ImageSliceState;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;

/**
 * A change of layout of a key image pane: it lays a slice of a display out as the pane shows it,
 * and builds the pane's dataset after the change.
 */
public interface LayoutTransform {

    /**
     * Returns the state of the slice at the location of the display, laid out as the pane shows
     * it.
     */
    ImageSliceState apply(SliceDisplayState display, Object location, NullViewedStatusManager viewedStatus);

    /**
     * Returns the dataset of the pane after the change, made from the one before.
     */
    ImageDataset apply(ImageDataset previous, Object study);
}
