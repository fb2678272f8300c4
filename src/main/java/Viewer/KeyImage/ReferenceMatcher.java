package Viewer.KeyImage;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGridTransform;

/**
 * Decides whether a markup read from a presentation state belongs on an image.
 */
public final class ReferenceMatcher {

    private ReferenceMatcher() {
    }

    /**
     * The image must be the referenced instance; when the markup has its own pixel grid, the
     * image must lie on its frame of reference.
     */
    public static boolean matches(String refKey, ImageGridTransform transform, ImageDataset dataset, ImageId imageId) {
        if (refKey != null && !refKey.equals(dataset.getSeriesHeader().getImageSopInstanceUid(imageId))) {
            return false;
        }
        return transform == null || transform.toPixel(dataset.getImageGrid(imageId).getOrigin()) != null;
    }
}
