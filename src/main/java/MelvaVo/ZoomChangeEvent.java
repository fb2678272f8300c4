package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * An image view was zoomed by a zoom command; the event carries the former and the new zoom. As a
 * {@link ZoomEvent} it is replayed on the linked views.
 */
public class ZoomChangeEvent extends ZoomEvent {
    private final double previousZoom;
    private final double zoom;

    public ZoomChangeEvent(ImageView view, double previousZoom) {
        super(view, view.getZoomModel().getZoom(), view.getZoomModel().getRelativeZoomFactor());
        this.previousZoom = previousZoom;
        this.zoom = view.getZoomModel().getZoom();
    }

    public ImageView getImageView() {
        return (ImageView) getSource();
    }

    public double getPreviousZoom() {
        return previousZoom;
    }

    public double getZoom() {
        return zoom;
    }
}
