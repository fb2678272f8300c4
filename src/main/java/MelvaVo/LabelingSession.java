package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.Measurement;
import Viewer.Imaging.MeasurementTools.MeasurementManager;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

/**
 * The spine labels of one frame of reference in a frame, applied to each viewing area that shows
 * that frame of reference.
 */
public class LabelingSession {

    private final ViewingFrame viewingFrame;
    private final FrameOfReference frameOfReference;
    private final double pixelSpacing;
    private ImmutableList<SpineLabel> labels;

    public LabelingSession(ViewingFrame viewingFrame, FrameOfReference frameOfReference,
                           ImmutableList<SpineLabel> labels, double pixelSpacing) {
        this.viewingFrame = viewingFrame;
        this.frameOfReference = frameOfReference;
        this.labels = labels;
        this.pixelSpacing = pixelSpacing;
    }

    public FrameOfReference getFrameOfReference() {
        return frameOfReference;
    }

    /**
     * Adds every label to the view's current image and repaints the view.
     */
    public void applyTo(SeriesView view) {
        if (labels.isEmpty()) {
            return;
        }
        MeasurementManager manager = view.getSeriesView().getMeasurementManager();
        ImageId imageId = view.getCurrentDataset().getCurrentImageId();
        for (SpineLabel label : labels) {
            if (label instanceof Measurement) {
                manager.addMeasurement(imageId, (Measurement) label);
            }
        }
        view.refresh();
    }

    /** Drops the labels; the session applies nothing afterwards. */
    public void dispose() {
        labels = ImmutableList.of();
    }
}
