/*
 * Subclasses supply a shape in image coordinates, and draw maps it into view space with the given
 * transform before filling or stroking it in the object's colour.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * A shape given in image pixel coordinates, drawn over an image through the image-to-view
 * transform.
 */
public abstract class RenderableObject {
    private final DrawStrategy drawStrategy;
    private Color color = Color.YELLOW;

    protected RenderableObject(DrawStrategy drawStrategy) {
        this.drawStrategy = drawStrategy;
    }

    /** The shape in image coordinates. */
    public abstract Shape getShape();

    public DrawStrategy getDrawStrategy() {
        return drawStrategy;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void draw(Graphics2D g, AffineTransform imageToView) {
        // The shape is transformed before stroking, so the 1.5-pixel line width is in view pixels
        // and does not grow or shrink with zoom.
        Shape shape = imageToView.createTransformedShape(getShape());
        // The colour, and for outlines the stroke, stay set on g after the call.
        g.setColor(color);
        if (drawStrategy == DrawStrategy.FILLED) {
            g.fill(shape);
        } else {
            g.setStroke(new BasicStroke(1.5f));
            g.draw(shape);
        }
    }
}
