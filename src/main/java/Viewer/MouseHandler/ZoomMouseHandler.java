package Viewer.MouseHandler;

import MelvaVo.ZoomChangeEvent;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Zooms image views, by mouse drag or by a fixed step.
 */
public final class ZoomMouseHandler {
    /** Smallest and largest zoom relative to fit-to-view. */
    private static final double MIN_ZOOM = 0.05;
    private static final double MAX_ZOOM = 50.0;

    private ZoomMouseHandler() {
    }

    /** Multiplies the view's zoom by the factor (kept within 0.05..50); nothing without a view. */
    public static void zoomBy(ImageView view, double factor) {
        if (view == null || view.getSliceState() == null) {
            return;
        }
        double previous = view.getZoomModel().getZoom();
        view.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, previous * factor)));
        // Told like any zoom command, so that linked views follow.
        if (view.getArea() != null && view.getArea().getFrame() != null) {
            view.getArea().getFrame().fireEvent(new ZoomChangeEvent(view, previous));
        }
    }
}
