package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/** An image view was zoomed by a zoom command; the event carries the former and the new zoom. */
public class ZoomChangeEvent extends EventObject {
    private final double previousZoom;
    private final double zoom;

    public ZoomChangeEvent(ImageView view, double previousZoom) {
        super(view);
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
