package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;

/**
 * Size and patient-space placement of one image, as the renderer and the linking tools use it.
 */
public class ImageParameters {
    private final ImageGrid grid;

    public ImageParameters(ImageGrid grid) {
        this.grid = grid;
    }

    public FrameOfReference getFrameOfReference() {
        return grid.getFrameOfReference();
    }

    public int getWidth() {
        return grid.getNumberOfColumns();
    }

    public int getHeight() {
        return grid.getNumberOfRows();
    }

    /** Column spacing over row spacing: the height of a pixel relative to its width. */
    public double getImagePixelAspectRatio() {
        double rowStep = grid.getPixelRowVector().spatialLength();
        double columnStep = grid.getPixelColumnVector().spatialLength();
        return rowStep == 0 ? 1.0 : columnStep / rowStep;
    }

    /** World position of the first pixel's centre. */
    public Coordinate4D getImageOriginWorld() {
        return grid.getOrigin();
    }

    public Coordinate4D getMidpointWorld() {
        return grid.getImageBoundedPlane().getMidpoint();
    }

    public Coordinate4D getNormalVector() {
        return grid.getImageBoundedPlane().getNormal();
    }
}
