package Viewer.Event;

import Viewer.Session.ViewerSession;
import java.util.EventObject;

/**
 * Published on a session's bus when the session ended.
 */
public class SessionEndEvent extends EventObject {

    public SessionEndEvent(ViewerSession source) {
        super(source);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
