/*
 * Collects points in the order add is called and turns them into a path on each getShape call.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A line through points added in order, closed into a polygon when asked.
 */
public class Polyline extends RenderableObject {
    private final List<Point2D> points;
    private final boolean closed;

    public Polyline(int expectedPoints, DrawStrategy drawStrategy, boolean closed) {
        super(drawStrategy);
        // Negative counts are clamped to zero because ArrayList rejects a negative capacity.
        this.points = new ArrayList<Point2D>(Math.max(expectedPoints, 0));
        this.closed = closed;
    }

    public void add(Point2D point) {
        points.add(point);
    }

    @Override
    public Shape getShape() {
        Path2D path = new Path2D.Double();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).getX(), points.get(i).getY());
            } else {
                path.lineTo(points.get(i).getX(), points.get(i).getY());
            }
        }
        // The path is closed only with at least three points. With two, closing would just redraw
        // the same segment, and an empty polyline gives an empty path.
        if (closed && points.size() > 2) {
            path.closePath();
        }
        return path;
    }
}
