package Viewer.MouseHandler;

import MelvaVo.PanEvent;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.Point;

/**
 * Pans image views by mouse drag.
 */
public final class PanMouseHandler {

    private PanMouseHandler() {
    }

    /** Moves the view's image by the screen offset; nothing without a view. */
    public static void panBy(ImageView view, int dx, int dy) {
        if (view == null || view.getSliceState() == null) {
            return;
        }
        DisplayParameters parameters = view.getZoomModel();
        parameters.setPan(parameters.getPanX() + dx, parameters.getPanY() + dy);
        view.invalidateRender();
        view.repaint();
        // Told as a pan, so that linked views follow.
        if (view.getArea() != null && view.getArea().getFrame() != null) {
            view.getArea().getFrame().fireEvent(new PanEvent(view, new Point(parameters.getPanX(), parameters.getPanY())));
        }
    }
}
