/*
 * Copies one view's zoom onto every other image view of a pane. The origin is matched by identity
 * and skipped, because it already shows the new zoom.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;

/** Gives the views the zoom of the view that changed. */
public class ZoomSynchronizer implements Synchronizer {
    private final ImageView origin;
    private final double zoom;
    private final double zoomLevel;

    public ZoomSynchronizer(ImageView origin, double zoom, double zoomLevel) {
        this.origin = origin;
        this.zoom = zoom;
        this.zoomLevel = zoomLevel;
    }

    @Override
    public void synchronize(ViewPane view) {
        for (ImageView imageView : view.getImageViews()) {
            if (imageView != origin) {
                // The relative factor goes in before setZoom, so the zoom model already holds it
                // when the new zoom is applied.
                imageView.getZoomModel().setRelativeZoomFactor(zoomLevel);
                imageView.setZoom(zoom);
            }
        }
    }
}
