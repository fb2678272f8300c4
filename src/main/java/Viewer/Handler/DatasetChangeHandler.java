package Viewer.Handler;

import Viewer.Gui.Mainframe.DatasetListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.viewer.thumbnails.ThumbnailPanel;

import java.awt.EventQueue;

/**
 * Refreshes a viewing window's viewing area when a dataset is opened or released; a new dataset
 * goes to the views waiting for its series.
 */
public class DatasetChangeHandler extends DatasetListener {

    private final ViewingFrame frame;

    public DatasetChangeHandler(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void datasetAdded(ImageDataset dataset) {
        super.datasetAdded(dataset);
        // The loader thread that makes the dataset holds the study registry, which the views read
        // as they change: the views take the dataset on the event thread, once it is made (a
        // dataset made on the event thread, e.g. of key images, tells this from its constructor).
        EventQueue.invokeLater(() -> {
            frame.getViewingLayout().getViewingGrid().datasetAdded(dataset);
            frame.refreshViewingArea();
            // The thumbnail strip shows the image counts of the series as their datasets come.
            ThumbnailPanel thumbnails = ThumbnailPanel.forFrame(frame);
            if (thumbnails.getStudy() != null && thumbnails.getStudy() == dataset.getStudy()) {
                thumbnails.showStudy(thumbnails.getStudy());
            }
        });
    }

    @Override
    public void datasetRemoved(ImageDataset dataset) {
        super.datasetRemoved(dataset);
        frame.refreshViewingArea();
    }
}
