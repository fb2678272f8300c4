/*
 * Keeps a label's text, image position, colour and shadow flag. draw maps only the anchor point
 * through the image-to-view transform, so the font size does not follow zoom.
 */
package com.syrobex.lib.rendering.renderableobject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * A text label anchored at an image position, optionally drawn with a dark shadow for contrast.
 */
public class RenderableText {
    private final Point2D position;
    private final boolean visible;
    private final String text;
    private Color color = Color.YELLOW;
    private boolean drawShadow;

    public RenderableText(Point2D position, boolean visible, String text) {
        this.position = position;
        this.visible = visible;
        this.text = text;
    }

    public Point2D getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Color getColor() {
        return color;
    }

    public void setDrawShadow(boolean drawShadow) {
        this.drawShadow = drawShadow;
    }

    public boolean isDrawShadow() {
        return drawShadow;
    }

    public void draw(Graphics2D g, AffineTransform imageToView) {
        // A hidden label or null text draws nothing and leaves g's colour as it was.
        if (!visible || text == null) {
            return;
        }
        // The transformed point becomes the text baseline start, as drawString expects.
        Point2D p = imageToView.transform(position, null);
        float x = (float) p.getX();
        float y = (float) p.getY();
        // The black copy is drawn first, one pixel right and down, so the coloured text lands on
        // top of it.
        if (drawShadow) {
            g.setColor(Color.BLACK);
            g.drawString(text, x + 1, y + 1);
        }
        g.setColor(color);
        g.drawString(text, x, y);
    }
}
