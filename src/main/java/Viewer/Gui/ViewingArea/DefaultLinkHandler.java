package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;
import Viewer.Event.ViewEvent;

import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.SliceLocation;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ImageGrid;

import java.util.List;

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
     * Moves this pane's view to the slice nearest the event's location, converted into the frame
     * of reference of the pane's image; a location in a frame the pane's images are not in, nor
     * registered to, leaves the pane where it is.
     */
    protected final void followLocation(LocationChangeEvent event) {
        ViewingArea area = listener.getViewingArea();
        ImageView view = listener.pane.getImageView();
        if (event.getLocation() == null || area == null || view == null || view.getDisplay() == null) {
            return;
        }
        FrameOfReference target = view.getDisplay().getImage().getFrameOfReference();
        AbsoluteLocation location = listener.toFrame(target, event.getLocation());
        SliceDisplayState display = listener.pane.getSliceDisplay();
        List<ImageId> images = display.getLocations().getList();
        int nearest = -1;
        double distance = Double.MAX_VALUE;
        for (int i = 0; i < images.size(); i++) {
            ImageGrid grid = display.getImageDataset().getImageGrid(images.get(i));
            double d = grid.getImageBoundedPlane().getDistanceToPoint(location.getCoordinate4D());
            if (grid.getFrameOfReference() == location.getFrameOfReference() && d < distance) {
                nearest = i;
                distance = d;
            }
        }
        if (nearest >= 0) {
            LinkListener.setSliceLocation(listener.pane, new SliceLocation(nearest));
            area.setLocation(view, location);
        }
    }
}
