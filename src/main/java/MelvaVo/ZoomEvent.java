package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/** An image view was zoomed. */
public class ZoomEvent extends EventObject {
    private final double zoom;
    private final double zoomLevel;

    /**
     * @param zoom the new zoom of the view
     * @param zoomLevel the new zoom relative to the size that fits the view
     */
    public ZoomEvent(ImageView origin, double zoom, double zoomLevel) {
        super(origin);
        this.zoom = zoom;
        this.zoomLevel = zoomLevel;
    }

    public ImageView getOrigin() {
        return (ImageView) getSource();
    }

    public double getTarget() {
        return zoom;
    }

    public double getZoomLevel() {
        return zoomLevel;
    }
}
