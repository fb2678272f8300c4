package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;

/**
 * The handler of a pane whose views are fully linked: it follows the location, zoom and pan of
 * the other views.
 */
public class FullLinkHandler extends DefaultLinkHandler {

    public FullLinkHandler(LinkListener listener) {
        super(listener);
    }

    @Override
    public void locationChanged(LocationChangeEvent event) {
        if (!isOwn(event)) {
            followLocation(event);
        }
    }

    @Override
    public void navigationChanged(NavigationEvent event) {
        if (isOwn(event) || listener.pane.getImageView() == null) {
            return;
        }
        ImageView origin = event.getOrigin();
        ImageView view = listener.pane.getImageView();
        view.getZoomModel().setZoom(origin.getZoomModel().getZoom());
        view.getZoomModel().setPan(origin.getZoomModel().getPanX(), origin.getZoomModel().getPanY());
        listener.pane.refresh();
    }
}
