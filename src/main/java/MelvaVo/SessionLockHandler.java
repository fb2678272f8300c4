package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Hides a session's viewing windows when its screen locks and shows the same windows again when it
 * unlocks.
 */
public class SessionLockHandler {
    private final ViewerSession session;
    private final List<ViewingFrame> hiddenFrames = new ArrayList<>();

    public SessionLockHandler(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Hides the session's visible windows. */
    public void lock() {
        runOnEdt(() -> {
            for (ViewingFrame frame : session.getMainframes()) {
                if (frame.isVisible()) {
                    hiddenFrames.add(frame);
                    frame.setVisible(false);
                }
            }
        });
    }

    /** Shows the windows hidden by {@link #lock()} again. */
    public void unlock() {
        runOnEdt(() -> {
            for (ViewingFrame frame : hiddenFrames) {
                frame.setVisible(true);
            }
            hiddenFrames.clear();
        });
    }

    /** Whether windows are hidden now. */
    public boolean hasHiddenWindows() {
        return !hiddenFrames.isEmpty();
    }

    private static void runOnEdt(Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
        } else {
            try {
                EventQueue.invokeAndWait(task);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new IllegalStateException(e.getCause());
            }
        }
    }
}
