package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;

/**
 * The handler of a pane in automatic linked stacking: the pane scrolls with every other view
 * showing the same frame of reference, or one it can be registered to.
 */
public class AutoStackingHandler extends DefaultLinkHandler {

    public AutoStackingHandler(LinkListener listener) {
        super(listener);
    }

    @Override
    public void locationChanged(LocationChangeEvent event) {
        if (!isOwn(event)) {
            followLocation(event);
        }
    }
}
