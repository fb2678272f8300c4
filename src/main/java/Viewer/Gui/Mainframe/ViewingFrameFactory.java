package Viewer.Gui.Mainframe;

import Viewer.Handler.CloseHandler;
import Viewer.Session.ViewerSession;

/**
 * What a viewing window is made with: the registry it reports its state to, its close behaviour,
 * and whether it is locked.
 */
public interface ViewingFrameFactory {

    /** The registry of the windows of the session. */
    MainframeRegistry getFrameRegistry();

    /** Whether the window's saved layout must be put back when it is shown. */
    boolean isRestorePending(ViewingFrame frame);

    CloseHandler createCloseHandler(ViewingFrame frame);

    /** Whether the viewer is locked (the session's lock is held). */
    boolean isLocked();

    /** Releases what the factory keeps for its window, when the window closes. */
    void release();

    /** The factory of the plain windows of a session. */
    static ViewingFrameFactory forSession(ViewerSession session) {
        return new SessionFrameFactory(session);
    }

    /**
     * Makes the plain windows of a session: they report to the session's registry, close after
     * the closing checks, and are locked while the session's lock is held.
     */
    final class SessionFrameFactory implements ViewingFrameFactory {

        private final ViewerSession session;
        private boolean restorePending;

        SessionFrameFactory(ViewerSession session) {
            this.session = session;
        }

        @Override
        public MainframeRegistry getFrameRegistry() {
            return session.getMainframeModel();
        }

        @Override
        public synchronized boolean isRestorePending(ViewingFrame frame) {
            return restorePending;
        }

        /** Asks for the window's saved layout to be put back at the next show. */
        public synchronized void setRestorePending(boolean restorePending) {
            this.restorePending = restorePending;
        }

        @Override
        public CloseHandler createCloseHandler(ViewingFrame frame) {
            return new CloseHandler(frame);
        }

        @Override
        public boolean isLocked() {
            return session.getLockingManager() != null && session.getLockingManager().hasLock();
        }

        @Override
        public synchronized void release() {
            restorePending = false;
        }
    }
}
