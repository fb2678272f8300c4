package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * One text item of an image overlay (such as the view label), computed from the datasets shown.
 */
abstract class AnnotationItem {
    private final String name;

    AnnotationItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The text for the target image; firstDataset and firstImageId name the first image of the
     * view, for items that compare against it.
     */
    public abstract String getAnnotationText(Overlay display, ImageDataset firstDataset, ImageId firstImageId,
            ImageDataset targetDataset, ImageId targetDatasetImageId);

    /** Icon drawn beside the text, or null. */
    public abstract String getIconFileName(Overlay display, boolean isValueLocked);

    /** Whether the item applies to what the overlay shows. */
    public abstract boolean isAvailable(Overlay display);
}
