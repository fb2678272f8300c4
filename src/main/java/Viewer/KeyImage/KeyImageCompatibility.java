package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

/**
 * Whether a key image note can be shown on an image: its measurements need the image's position
 * in space when they were made in millimetres.
 */
final class KeyImageCompatibility {

    /** The status of notes whose distances are in millimetres. */
    static final String measurementStatus = "MEASUREMENT";

    private KeyImageCompatibility() {
    }

    static boolean isCompatible(String status, ImageGridTransform transform, ImageDataset dataset, ImageId imageId) {
        if (imageId == null || !dataset.getImageIds().contains(imageId)) {
            return false;
        }
        if (transform == null || !measurementStatus.equalsIgnoreCase(status == null ? "" : status.trim())) {
            return true;
        }
        return dataset.getImageGrid(imageId).isPositionKnown();
    }
}
