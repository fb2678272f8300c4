package Viewer.Gui.ViewingArea;

import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;

/**
 * What a pane does when a view of its viewing area moves to another location or is navigated
 * (zoom, pan), depending on how the views are linked.
 */
public interface LinkHandler {

    void locationChanged(LocationChangeEvent event);

    void navigationChanged(NavigationEvent event);
}
