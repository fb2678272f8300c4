package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * What a view shows: an image of a dataset (or something else, such as a 3D rendering).
 */
public interface DisplayItem {
    ImageDataset getDataset();

    ImageId getImageId();

    /** True when the item is a plain image of its dataset. */
    boolean isImageDisplay();
}
