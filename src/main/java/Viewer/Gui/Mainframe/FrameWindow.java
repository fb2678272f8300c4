package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

/**
 * The window a series display belongs to.
 */
public interface FrameWindow {

    ViewerSession getSession();
}
