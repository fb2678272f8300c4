/*
 * Carries a view's move between two absolute locations, both fixed when the event is built; the
 * view that moved is the event source.
 */
package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;

/**
 * Fired when the location a view points at changed.
 */
public class LocationChangeEvent extends ViewEvent {

    private final AbsoluteLocation previousLocation;
    private final AbsoluteLocation location;

    public LocationChangeEvent(ImageView source, AbsoluteLocation previousLocation, AbsoluteLocation location) {
        super(source);
        this.previousLocation = previousLocation;
        this.location = location;
    }

    /**
     * Where the view pointed before this change, so listeners can compare it with the new
     * location.
     */
    public AbsoluteLocation getPreviousLocation() {
        return previousLocation;
    }

    public AbsoluteLocation getLocation() {
        return location;
    }
}
