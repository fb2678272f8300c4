package com.syrobex.lib.rendering;

import com.syrobex.lib.imaging.WindowLevel;

import java.awt.geom.AffineTransform;

/**
 * How one image is displayed: window/level, invert, zoom relative to fit-to-view, pan in screen
 * pixels, flips, rotation in degrees and anchor point.
 */
public class DisplayParameters {
    private WindowLevel windowLevel;
    private final ColourmapParameters colourmapParameters = new ColourmapParameters();
    private double relativeZoomFactor = 1.0;
    private int panX;
    private int panY;
    private boolean flipX;
    private boolean flipY;
    private int rotationAngle;
    private AnchorPoint anchorPoint = AnchorPoint.Center;
    private boolean invertible = true;

    public DisplayParameters() {
    }

    public DisplayParameters(DisplayParameters other) {
        windowLevel = other.windowLevel;
        colourmapParameters.setInvert(other.colourmapParameters.isInverted());
        relativeZoomFactor = other.relativeZoomFactor;
        panX = other.panX;
        panY = other.panY;
        flipX = other.flipX;
        flipY = other.flipY;
        rotationAngle = other.rotationAngle;
        anchorPoint = other.anchorPoint;
        invertible = other.invertible;
    }

    /** Back to the defaults: the image's own window, not inverted, fitted, centred, unturned. */
    public void reset() {
        windowLevel = null;
        colourmapParameters.setInvert(false);
        relativeZoomFactor = 1.0;
        panX = 0;
        panY = 0;
        flipX = false;
        flipY = false;
        rotationAngle = 0;
        anchorPoint = AnchorPoint.Center;
    }

    public WindowLevel getWindowLevel() {
        return windowLevel;
    }

    public void setWindowLevel(WindowLevel windowLevel) {
        this.windowLevel = windowLevel;
    }

    public ColourmapParameters getColourmapParameters() {
        return colourmapParameters;
    }

    /** The colour map the image is shown through. */
    public Colourmap getColourmap() {
        return new Colourmap();
    }

    /** False for images whose colours cannot be inverted (colour images). */
    public boolean isInvertible() {
        return invertible;
    }

    public void setInvertible(boolean invertible) {
        this.invertible = invertible;
    }

    /** Zoom relative to fit-to-view. */
    public double getZoom() {
        return relativeZoomFactor;
    }

    public void setZoom(double zoom) {
        relativeZoomFactor = zoom;
    }

    public double getRelativeZoomFactor() {
        return relativeZoomFactor;
    }

    public void setRelativeZoomFactor(double relativeZoomFactor) {
        this.relativeZoomFactor = relativeZoomFactor;
    }

    public int getPanX() {
        return panX;
    }

    public int getPanY() {
        return panY;
    }

    public void setPan(int panX, int panY) {
        this.panX = panX;
        this.panY = panY;
    }

    public boolean getFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public int getRotationAngle() {
        return rotationAngle;
    }

    /** Degrees clockwise, kept in 0..359. */
    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = ((rotationAngle % 360) + 360) % 360;
    }

    public AnchorPoint getAnchorPoint() {
        return anchorPoint;
    }

    public void setAnchorPoint(AnchorPoint anchorPoint) {
        this.anchorPoint = anchorPoint;
    }

    /**
     * Image-to-view transform: the image scaled to fit the view (keeping the pixel aspect
     * ratio), times the relative zoom, flipped and rotated about its centre, placed by the anchor
     * point and moved by the pan.
     */
    public AffineTransform createImageToViewTransform(int imageWidth, int imageHeight, double pixelAspectRatio,
            int viewWidth, int viewHeight) {
        boolean quarterTurn = rotationAngle % 180 != 0;
        double shownWidth = quarterTurn ? imageHeight * pixelAspectRatio : imageWidth;
        double shownHeight = quarterTurn ? imageWidth : imageHeight * pixelAspectRatio;
        double fit = Math.min(viewWidth / shownWidth, viewHeight / shownHeight);
        double scale = fit * relativeZoomFactor;
        double centreX = viewWidth / 2.0;
        if (anchorPoint == AnchorPoint.Left) {
            centreX = shownWidth * scale / 2.0;
        } else if (anchorPoint == AnchorPoint.Right) {
            centreX = viewWidth - shownWidth * scale / 2.0;
        }
        AffineTransform t = new AffineTransform();
        t.translate(centreX + panX, viewHeight / 2.0 + panY);
        t.rotate(Math.toRadians(rotationAngle));
        t.scale(flipX ? -scale : scale, (flipY ? -scale : scale) * pixelAspectRatio);
        t.translate(-imageWidth / 2.0, -imageHeight / 2.0);
        return t;
    }

    /** The grey (or colour) map of the display. */
    public final class Colourmap {
        public ColourmapParameters getColourmapParameters() {
            return colourmapParameters;
        }
    }

    /** Invert setting of the grey (or colour) map. */
    public static final class ColourmapParameters {
        private boolean inverted;

        public boolean isInverted() {
            return inverted;
        }

        public void setInvert(boolean inverted) {
            this.inverted = inverted;
        }

        public void invert() {
            inverted = !inverted;
        }
    }
}
