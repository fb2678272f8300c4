package Viewer.Event;

import java.util.EventObject;

/**
 * Fired when the viewer is closing.
 */
public class ViewerClosingEvent extends EventObject {

    public ViewerClosingEvent(Object source) {
        super(source);
    }
}
