package com.syrobex.viewer.magglass;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * The magnifying glass of an image view: while the middle button is held the view shows the
 * image magnified about the pointer, and goes back as it was on release. Quarter magnification
 * shows a quarter of the image (twice the fit-to-view size) and is switched on and off.
 */
public class MagGlassMouseHandler extends MouseAdapter {

    /** Zoom of the glass over the view's own zoom. */
    static final double GLASS_FACTOR = 2.0;
    /** Zoom at which a quarter of the image fills the view. */
    static final double QUARTER_MAG_ZOOM = 2.0;

    private final ImageView view;
    private double savedZoom;
    private int savedPanX;
    private int savedPanY;
    private boolean active;

    public MagGlassMouseHandler(ImageView view) {
        this.view = view;
    }

    /**
     * Switches the view between fit-to-view and quarter magnification; a view without an image
     * is left alone.
     */
    public static void applyQuarterMag(ImageView imageView) {
        if (imageView == null || imageView.getSliceState() == null) {
            return;
        }
        DisplayParameters parameters = imageView.getZoomModel();
        boolean magnified = Math.abs(parameters.getZoom() - QUARTER_MAG_ZOOM) < 1e-6;
        parameters.setPan(0, 0);
        imageView.setZoom(magnified ? 1.0 : QUARTER_MAG_ZOOM);
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (!SwingUtilities.isMiddleMouseButton(event) || view.getSliceState() == null || active) {
            return;
        }
        DisplayParameters parameters = view.getZoomModel();
        savedZoom = parameters.getZoom();
        savedPanX = parameters.getPanX();
        savedPanY = parameters.getPanY();
        active = true;
        MagGlassUtils.setMagGlassView(view, true);
        // keep the point under the pointer in place: p' = c + (p - c) * factor, so pan by -(p - c) * (factor - 1)
        double dx = event.getX() - (view.getWidth() / 2.0 + savedPanX);
        double dy = event.getY() - (view.getHeight() / 2.0 + savedPanY);
        parameters.setPan((int) Math.round(savedPanX - dx * (GLASS_FACTOR - 1)),
                (int) Math.round(savedPanY - dy * (GLASS_FACTOR - 1)));
        view.setZoom(savedZoom * GLASS_FACTOR);
    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (!active || !SwingUtilities.isMiddleMouseButton(event)) {
            return;
        }
        active = false;
        MagGlassUtils.setMagGlassView(view, false);
        view.getZoomModel().setPan(savedPanX, savedPanY);
        view.setZoom(savedZoom);
    }
}
