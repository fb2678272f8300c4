/*
 * Draws an ellipse given by three points. The centre and majorAxisEnd set one semi-axis and the
 * ellipse's rotation, and minorAxisEnd sets only the other semi-axis length. getShape builds the
 * ellipse round the origin, rotates it, then moves it to the centre.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

/**
 * An ellipse given by its centre, the end of one axis and the end of the other axis.
 */
public class Ellipse extends RenderableObject {
    private final Point2D centre;
    private final Point2D majorAxisEnd;
    private final Point2D minorAxisEnd;

    public Ellipse(Point2D centre, Point2D majorAxisEnd, Point2D minorAxisEnd, DrawStrategy drawStrategy) {
        super(drawStrategy);
        this.centre = centre;
        this.majorAxisEnd = majorAxisEnd;
        this.minorAxisEnd = minorAxisEnd;
    }

    @Override
    public Shape getShape() {
        // Example: centre (0,0), majorAxisEnd (0,3) and minorAxisEnd (2,0) give a=3, b=2 and angle
        // π/2, so the 3-long axis ends up along y. The direction of minorAxisEnd has no effect.
        double a = centre.distance(majorAxisEnd);
        double b = centre.distance(minorAxisEnd);
        double angle = Math.atan2(majorAxisEnd.getY() - centre.getY(), majorAxisEnd.getX() - centre.getX());
        Shape ellipse = new Ellipse2D.Double(-a, -b, 2 * a, 2 * b);
        // createTransformedShape applies the rotation before the translation, so the shape turns
        // about its own centre.
        AffineTransform t = AffineTransform.getTranslateInstance(centre.getX(), centre.getY());
        t.rotate(angle);
        return t.createTransformedShape(ellipse);
    }
}
