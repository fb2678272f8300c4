/*
 * Carries the newly created viewer session to subscribers; it is a plain object, not an
 * EventObject, so it has no source.
 */
package Viewer.Event;

import Viewer.Session.ViewerSession;

/**
 * Published when a viewer session was created.
 */
public class ViewerSessionCreatedEvent {

    private final ViewerSession viewerSession;

    public ViewerSessionCreatedEvent(ViewerSession viewerSession) {
        this.viewerSession = viewerSession;
    }

    public ViewerSession getViewerSession() {
        return viewerSession;
    }
}
