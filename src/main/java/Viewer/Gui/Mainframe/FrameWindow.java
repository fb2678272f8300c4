package Viewer.Gui.Mainframe;

import Viewer.Session.ViewerSession;

import java.awt.Window;

/**
 * The window a series display belongs to.
 */
public interface FrameWindow {

    ViewerSession getSession();

    /** The window dialogs of the display are placed over. */
    Window getOwnerWindow();
}
