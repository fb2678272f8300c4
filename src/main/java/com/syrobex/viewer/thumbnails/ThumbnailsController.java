package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.DatasetManager;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.Study;

import com.syrobex.worklist.integration.OrderId;

/**
 * Drives a frame's thumbnails from the worklist: a selected prior order shows its study.
 */
public class ThumbnailsController {

    private final ViewingFrame frame;

    private ThumbnailsController(ViewingFrame frame) {
        this.frame = frame;
    }

    public static ThumbnailsController forFrame(ViewingFrame frame) {
        return new ThumbnailsController(frame);
    }

    /** Shows the loaded study of the prior order; an order with no loaded study leaves the panel. */
    public void selectPriorOrder(OrderId priorOrder) {
        for (ImageDataset dataset : DatasetManager.getInstance().getDatasets()) {
            Study study = dataset.getStudy();
            if (study != null && priorOrder != null && priorOrder.equals(study.getOrderId())) {
                ThumbnailPanel.forFrame(frame).showStudy(study);
                return;
            }
        }
    }
}
