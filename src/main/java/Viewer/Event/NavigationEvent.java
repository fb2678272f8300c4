package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.ImageNavigator;

/**
 * Fired when a view navigated (slice, frame); tells who caused it.
 */
public class NavigationEvent extends ViewEvent {

    private final ImageNavigator.Originator originator;
    private final boolean complete;

    public NavigationEvent(ImageView source, ImageNavigator.Originator originator, boolean complete) {
        super(source);
        this.originator = originator;
        this.complete = complete;
    }

    public ImageNavigator.Originator getOriginator() {
        return originator;
    }

    public boolean isComplete() {
        return complete;
    }

    /** The view that navigated. */
    public ImageView getOrigin() {
        return getView();
    }
}
