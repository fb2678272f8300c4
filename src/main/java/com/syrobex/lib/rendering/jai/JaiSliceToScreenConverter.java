package com.syrobex.lib.rendering.jai;

import com.syrobex.lib.rendering.AnchorPoint;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/**
 * Maps relative view positions (0..1 in each direction) to screen points.
 */
public final class JaiSliceToScreenConverter {
    private JaiSliceToScreenConverter() {
    }

    /** Relative position of the anchor in the view: left edge, centre or right edge, mid-height. */
    public static Point2D getAnchorPointRelative(AnchorPoint anchorPoint) {
        switch (anchorPoint) {
            case Left:
                return new Point2D.Double(0.0, 0.5);
            case Right:
                return new Point2D.Double(1.0, 0.5);
            default:
                return new Point2D.Double(0.5, 0.5);
        }
    }

    public static Point2D mapToSize(Dimension size, Point2D relative) {
        return new Point2D.Double(relative.getX() * size.width, relative.getY() * size.height);
    }
}
