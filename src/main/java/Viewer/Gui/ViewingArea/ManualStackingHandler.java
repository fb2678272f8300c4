package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;

/**
 * The handler of a pane in manual linked stacking: only the panes the user marked as linked
 * scroll through slices together.
 */
public class ManualStackingHandler extends DefaultLinkHandler {

    public ManualStackingHandler(LinkListener listener) {
        super(listener);
    }

    @Override
    public void locationChanged(LocationChangeEvent event) {
        if (isOwn(event) || !listener.pane.isLinked()) {
            return;
        }
        ImageView source = event.getView();
        if (source != null && source.getPane() instanceof ViewingAreaEvent && !((ViewingAreaEvent) source.getPane()).isLinked()) {
            return;
        }
        followLocation(event);
    }
}
