package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Gives the viewing frames of a session to the controller of another window, and is told when
 * frames are added, activated or removed.
 */
public interface FrameProvider {

    ViewingFrame createViewingFrame();

    ViewingFrame getCurrentViewingFrame();

    ViewingFrame getPrimaryViewingFrame();

    ViewingFrame getSecondaryViewingFrame();

    void frameActivated(ViewingFrame frame, boolean active);

    void frameRemoved(ViewingFrame frame);

    void frameAdded(ViewingFrame frame);
}
