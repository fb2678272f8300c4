package Viewer.Event;

import Viewer.Session.ViewerSession;
import java.util.EventObject;

/**
 * Published on a session's bus when its main frame was opened again.
 */
public class MainframeReopenedEvent extends EventObject {

    public MainframeReopenedEvent(ViewerSession source) {
        super(source);
    }

    public ViewerSession getSession() {
        return (ViewerSession) getSource();
    }
}
