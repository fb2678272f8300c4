package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * An image found for a display: the dataset holding it and its id.
 */
public final class ResolvedImage {
    private final ImageDataset imageDataset;
    private final ImageId index;

    public ResolvedImage(ImageDataset imageDataset, ImageId index) {
        this.imageDataset = imageDataset;
        this.index = index;
    }

    public ImageDataset getImageDataset() {
        return imageDataset;
    }

    public ImageId getIndex() {
        return index;
    }
}
