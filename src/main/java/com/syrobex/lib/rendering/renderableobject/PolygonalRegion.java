/*
 * Turns a list of point contours into one even-odd path, so a contour lying inside another is cut
 * out as a hole.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A region bounded by one or more closed polygons (holes by the even-odd rule).
 */
public class PolygonalRegion extends RenderableObject {
    private final List<List<Point2D>> contours;

    public PolygonalRegion(List<List<Point2D>> contours, DrawStrategy drawStrategy) {
        super(drawStrategy);
        // Only the outer list is copied, so the inner point lists are still shared with the
        // caller.
        this.contours = new ArrayList<List<Point2D>>(contours);
    }

    @Override
    public Shape getShape() {
        Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
        for (List<Point2D> contour : contours) {
            for (int i = 0; i < contour.size(); i++) {
                if (i == 0) {
                    path.moveTo(contour.get(i).getX(), contour.get(i).getY());
                } else {
                    path.lineTo(contour.get(i).getX(), contour.get(i).getY());
                }
            }
            // An empty contour adds nothing to the path. A single point gives a moveTo and then a
            // close, so that contour encloses no area.
            if (!contour.isEmpty()) {
                path.closePath();
            }
        }
        return path;
    }
}
