/*
 * Answers the toolbar's questions for one viewing window: the session and link model are fixed at
 * construction, while the lock state is asked of the window on every call, so it follows later
 * lock changes.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

/**
 * The toolbar state of a viewing window, read from the window itself.
 */
public class DefaultFrameStatus implements FrameStatus {

    private final ViewerSession session;
    private final Object linkModel;
    private final ViewingFrame frame;

    public DefaultFrameStatus(ViewerSession session, Object linkModel, ViewingFrame frame) {
        this.session = session;
        this.linkModel = linkModel;
        this.frame = frame;
    }

    @Override
    public ViewerSession getSession() {
        return session;
    }

    @Override
    public Object getLinkModel() {
        return linkModel;
    }

    @Override
    public boolean isLocked() {
        return frame.isViewerLocked();
    }
}
