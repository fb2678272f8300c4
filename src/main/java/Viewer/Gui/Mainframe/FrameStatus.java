package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

/**
 * The state a window's toolbar shows: the session it belongs to, its link model, and whether the
 * viewer is locked.
 */
public interface FrameStatus {

    ViewerSession getSession();

    /** The model of the window's view links. */
    Object getLinkModel();

    /** Whether the viewer of the window is locked. */
    boolean isLocked();
}
