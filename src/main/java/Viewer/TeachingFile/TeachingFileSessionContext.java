/*
 * Session context that pins every frame request of a teaching file viewer to one frame. Once
 * setActiveFrame has stored a frame, current, primary and new frame requests all return it, so no
 * extra window opens. Before that, they fall back to the session's active mainframe.
 */
package Viewer.TeachingFile;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.FrameContainer;
import Viewer.Session.SessionContext;
import Viewer.Session.ViewerSession;

/**
 * The session context of the teaching file viewer: its series load into the viewer's own frame.
 */
public class TeachingFileSessionContext extends SessionContext implements FrameContainer {

    private ViewingFrame frame;

    public TeachingFileSessionContext(ViewerSession session) {
        super(session);
    }

    @Override
    public ViewingFrame getCurrentFrame() {
        return frame != null ? frame : getSession().getActiveMainframe();
    }

    @Override
    public ViewingFrame getPrimaryFrame() {
        return getCurrentFrame();
    }

    @Override
    public ViewingFrame getNewFrame() {
        // A new frame is never made; this returns the pinned frame or the active mainframe.
        return getCurrentFrame();
    }

    @Override
    public void setActiveFrame(ViewingFrame frame) {
        // Passing null clears the pin, so requests fall back to the session's active mainframe
        // again.
        this.frame = frame;
    }
}
