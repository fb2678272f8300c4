/*
 * Waits on a Swing timer, polling every 250 ms on the event thread, until no displayable window of
 * the sessions belongs to an opened case, then passes the exit hook to GUIExitHandler.executeHook.
 * The constructor starts the timer; the first check that finds no such window, or that runs past
 * 30 seconds, stops it and runs the hook.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.List;
import java.util.Set;

import javax.swing.Timer;

/**
 * Waits, on exit, until the windows of the opened cases have been closed (their closing work
 * done), and then runs the exit hook. After a time limit the hook runs anyway.
 */
class ExitWaiter {

    private static final int POLL_MS = 250;
    private static final long LIMIT_MS = 30000L;

    private final List<ViewerSession> sessions;
    private final Set<UniversalWorkflowItemId> openedCases;
    private final Runnable exitHook;
    private final long start = System.currentTimeMillis();
    private final Timer timer;

    ExitWaiter(List<ViewerSession> sessions, Set<UniversalWorkflowItemId> openedCases, Runnable exitHook) {
        this.sessions = sessions;
        this.openedCases = openedCases;
        this.exitHook = exitHook;
        this.timer = new Timer(POLL_MS, e -> check());
        this.timer.setRepeats(true);
        this.timer.start();
        ViewerLog.info("GUIExitHandler: waiting for " + openedCases.size() + " opened case(s) to close");
    }

    private void check() {
        // The time limit is checked first, so once it has passed the hook runs even while a case
        // window is still open.
        boolean timedOut = System.currentTimeMillis() - start > LIMIT_MS;
        if (!timedOut && anyCaseOpen()) {
            return;
        }
        // Stopping the timer before the hook keeps a later tick from running the hook again.
        timer.stop();
        if (timedOut) {
            ViewerLog.warn("GUIExitHandler: opened cases still not closed after " + LIMIT_MS + " ms, exiting anyway");
        }
        GUIExitHandler.executeHook(exitHook);
    }

    private boolean anyCaseOpen() {
        for (ViewerSession session : sessions) {
            for (ViewingFrame frame : session.getMainframes()) {
                // Only displayable windows count, so a disposed window of an opened case no longer
                // holds up the exit.
                if (frame.isDisplayable() && openedCases.contains(frame.getLoadLifetimeManager().getWorkflowItemId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
