/*
 * Resolves an image's grid by fetching the header's DICOM value accessor and passing it, with the
 * image id, to ImageGridDicomUtils.
 */
package com.syrobex.lib.imaging.series;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridDicomUtils;

/**
 * Helpers over series headers.
 */
public final class SeriesHeaderUtils {
    private SeriesHeaderUtils() {
    }

    /** Grid of the image, computed from its DICOM header. */
    public static ImageGrid getImageGrid(SeriesHeader seriesHeader, ImageId imageId) {
        ImageDicomValueAccessor accessor = seriesHeader.getValueAccessor(imageId);
        // Headers that hold no DICOM objects give a null accessor. That case is turned into an
        // IllegalArgumentException here instead of being passed on.
        if (accessor == null) {
            throw new IllegalArgumentException("No DICOM header for " + imageId);
        }
        return ImageGridDicomUtils.getImageGrid(accessor, imageId);
    }
}
