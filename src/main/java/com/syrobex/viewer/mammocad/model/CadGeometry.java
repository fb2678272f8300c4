package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.awt.geom.Point2D;

/**
 * Where a finding lies: its centre, its optional outline, and the image they are drawn on.
 */
public final class CadGeometry {

    private final Point2D center;
    private final CadGraphic outline;
    private final ReferencedImageIdentifier referencedImage;

    public CadGeometry(Point2D center, CadGraphic outline, ReferencedImageIdentifier referencedImage) {
        this.center = center;
        this.outline = outline;
        this.referencedImage = referencedImage;
    }

    public Point2D getCenter() {
        return center;
    }

    /**
     * @return the outline, or null when the report gives only a centre
     */
    public CadGraphic getOutline() {
        return outline;
    }

    public ReferencedImageIdentifier getReferencedImage() {
        return referencedImage;
    }
}
