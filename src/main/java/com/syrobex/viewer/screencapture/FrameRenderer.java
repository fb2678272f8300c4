package com.syrobex.viewer.screencapture;

import MelvaVo.CapturedFrame;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Draws a captured frame as it was seen: the screen image with the mouse pointer, which screen
 * captures leave out, drawn as an arrow at the frame's mouse position.
 */
public final class FrameRenderer {

    private static final int[] ARROW_X = { 0, 0, 4, 7, 9, 6, 11 };
    private static final int[] ARROW_Y = { 0, 15, 11, 17, 16, 10, 10 };

    private FrameRenderer() {
    }

    /**
     * Returns a copy of the frame's image with the pointer drawn on it.
     */
    public static BufferedImage render(CapturedFrame frame) {
        BufferedImage source = frame.getImage();
        BufferedImage image = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            g.drawImage(source, 0, 0, null);
            Point p = frame.getPosition();
            if (p.x >= 0 && p.y >= 0 && p.x < image.getWidth() && p.y < image.getHeight()) {
                Polygon arrow = new Polygon(ARROW_X, ARROW_Y, ARROW_X.length);
                arrow.translate(p.x, p.y);
                g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                g.fillPolygon(arrow);
                g.setColor(Color.BLACK);
                g.setStroke(new BasicStroke(1f));
                g.drawPolygon(arrow);
            }
        } finally {
            g.dispose();
        }
        return image;
    }
}
