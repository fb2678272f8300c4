package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.Frame;

/**
 * The viewing frames of a session that a load can go to: the current one, the primary one, or a
 * new one.
 */
public interface SessionFrames {

    /** Returns the frame the user works in. */
    ViewingFrame getCurrentFrame();

    /** Returns the session's first (primary) frame. */
    ViewingFrame getPrimaryFrame();

    /** Opens and returns a new frame. */
    ViewingFrame getNewFrame();

    /** Makes the frame the one the user works in. */
    void setActiveFrame(ViewingFrame frame);

    /**
     * Attaches the window the session was started from to the session, so the session tracks it
     * with its other windows (closing, locking, dialog parents).
     */
    static void attach(ViewerSession session, Frame frame) {
        if (frame != null) {
            session.addWindow(frame);
        }
    }
}
