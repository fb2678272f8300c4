package com.syrobex.lib.rendering.util;

import java.awt.geom.Point2D;

/**
 * Small geometry helpers for drawing on images.
 */
public final class RenderingUtils {
    private RenderingUtils() {
    }

    public static Point2D getMidPoint(Point2D a, Point2D b) {
        return new Point2D.Double((a.getX() + b.getX()) / 2.0, (a.getY() + b.getY()) / 2.0);
    }

    /**
     * Pixel-centre coordinates to pixel-corner coordinates: the centre of pixel (0,0) is at
     * (0.5, 0.5) of the image area.
     */
    public static Point2D convertCentreToCornerPoint(Point2D centre) {
        return new Point2D.Double(centre.getX() + 0.5, centre.getY() + 0.5);
    }
}
