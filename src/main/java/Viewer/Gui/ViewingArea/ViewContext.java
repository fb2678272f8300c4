/*
 * Holds a pane's dataset and slice display state, each replaceable on its own; volatile makes each
 * new value visible to other threads.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;

/**
 * What a pane shows: its dataset and the display state of its slices.
 */
public class ViewContext {

    private volatile ImageDataset dataset;
    private volatile SliceDisplayState sliceDisplay;

    public ViewContext(ImageDataset dataset, SliceDisplayState sliceDisplay) {
        this.dataset = dataset;
        this.sliceDisplay = sliceDisplay;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    /**
     * The slice display state is left as it is; applyLayoutChange calls refreshPane afterwards so
     * the views take up the new dataset.
     */
    public void setDataset(ImageDataset dataset) {
        this.dataset = dataset;
    }

    public SliceDisplayState getSliceDisplay() {
        return sliceDisplay;
    }

    public void setSliceDisplay(SliceDisplayState sliceDisplay) {
        this.sliceDisplay = sliceDisplay;
    }
}
