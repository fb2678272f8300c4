package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;
import Viewer.Event.ViewEvent;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;

/**
 * The handler of a pane whose views are not linked: it follows only its own view, and the moves
 * of other views leave it where it is. The linked handlers extend it.
 */
public class DefaultLinkHandler implements LinkHandler {

    protected final LinkListener listener;

    public DefaultLinkHandler(LinkListener listener) {
        this.listener = listener;
    }

    @Override
    public void locationChanged(LocationChangeEvent event) {
        // Not linked: another view's location does not move this pane.
    }

    @Override
    public void navigationChanged(NavigationEvent event) {
        // Not linked: another view's zoom and pan do not change this pane.
    }

    /** Whether the event comes from a view of this handler's own pane. */
    protected final boolean isOwn(ViewEvent event) {
        ImageView view = event.getView();
        return view == null || view.getPane() == listener.pane;
    }

    /**
     * Moves this pane's view to the event's location, converted into the frame of reference of
     * the pane's image.
     */
    protected final void followLocation(LocationChangeEvent event) {
        AbsoluteLocation location = event.getLocation();
        ViewingArea area = listener.getViewingArea();
        ImageView view = listener.pane.getImageView();
        if (location == null || area == null || view == null) {
            return;
        }
        FrameOfReference target = view.getDisplay().getImage().getFrameOfReference();
        Coordinate4D coordinate = listener.toCoordinate(location.getCoordinate4D(), location.getFrameOfReference(), target);
        area.setLocation(view, new AbsoluteLocation(target, coordinate));
        listener.pane.refresh();
    }
}
