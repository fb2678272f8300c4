/*
 * Forces every image of a dataset to be read before export by asking the dataset for each image in
 * turn. It reports progress to the meter and marks the dataset LOADED once all images are read.
 * Here loadScale only appears in the error message.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;

import java.util.List;

/**
 * Loads every image of a dataset before it is exported, advancing the meter per image.
 */
class DatasetImageLoader {
    private final ImageDataset dataset;
    private final ProgressMeter meter;
    private final double loadScale;

    DatasetImageLoader(ImageDataset dataset, ProgressMeter meter, double loadScale) {
        this.dataset = dataset;
        this.meter = meter;
        this.loadScale = loadScale;
    }

    /**
     * @throws ExportException when an image cannot be read
     */
    void execute() throws ExportException {
        // An empty dataset never advances the meter and is marked LOADED at once.
        List<ImageId> imageIds = dataset.getImageIds();
        int loaded = 0;
        for (ImageId imageId : imageIds) {
            // A null image stops the loop at once, and the dataset's state is then left unchanged.
            if (dataset.getImage(imageId) == null) {
                throw new ExportException("Could not read image " + imageId + " of " + dataset.getDescription()
                        + " at scale " + loadScale);
            }
            // With four images the meter goes to 0.25, 0.5, 0.75 and 1.0.
            meter.advanceMeter((double) ++loaded / imageIds.size());
        }
        dataset.setState(ImageDataset.State.LOADED);
    }
}
