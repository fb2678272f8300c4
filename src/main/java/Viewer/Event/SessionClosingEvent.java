package Viewer.Event;

import Viewer.Session.ViewerSession;
import java.util.EventObject;

/**
 * Published on a session's bus when the session begins to close.
 */
public class SessionClosingEvent extends EventObject {

    public SessionClosingEvent(ViewerSession source) {
        super(source);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
