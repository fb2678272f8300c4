package com.syrobex.viewer.mammocad.model;

import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.List;

/**
 * An outline of a CAD finding: its graphic type (POLYLINE, ELLIPSE, CIRCLE, POINT...) and its
 * points in image pixel coordinates.
 */
public final class CadGraphic {

    private final String graphicType;
    private final List<Point2D> points;

    public CadGraphic(String graphicType, List<Point2D> points) {
        this.graphicType = graphicType;
        this.points = Collections.unmodifiableList(points);
    }

    public String getGraphicType() {
        return graphicType;
    }

    public List<Point2D> getPoints() {
        return points;
    }
}
