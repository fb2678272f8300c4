package MelvaVo;

import Viewer.Session.ServerSessionTerminator;
import Viewer.Session.SessionContext;
import Viewer.Session.ViewerSession;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javax.swing.Timer;

/**
 * Locks an interactive session's screen once its user has been idle for the session's timeout
 * (minutes, from the server), unless the session was logged in automatically: the windows are
 * hidden and the server session is ended, so the user must log in again. Launch requests that arrive while locked wait in the URL queue and are handed
 * on after the unlock.
 */
public class SessionLockingManager implements LockingManager {
    private static final int CHECK_INTERVAL_MS = 15000;
    private static final long AWT_EVENTS = AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
            | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK;

    private final SessionLockHandler handler;
    private final ServerSessionTerminator serverSessionFactory;
    private final SessionContext sessionContext;
    private final UrlQueue urlQueue;
    private final boolean autoCloseUrlQueue;
    private final AWTEventListener activityListener = event -> lastActivity = System.currentTimeMillis();
    private final Timer idleCheck;
    private volatile long lastActivity = System.currentTimeMillis();
    private volatile boolean locked;
    private Consumer<URL> urlHandler;

    public SessionLockingManager(SessionLockHandler handler, ServerSessionTerminator serverSessionFactory,
            SessionContext sessionContext, UrlQueue urlQueue, boolean autoCloseUrlQueue) {
        this.handler = handler;
        this.serverSessionFactory = serverSessionFactory;
        this.sessionContext = sessionContext;
        this.urlQueue = urlQueue == null ? new UrlQueue() : urlQueue;
        this.autoCloseUrlQueue = autoCloseUrlQueue;
        Toolkit.getDefaultToolkit().addAWTEventListener(activityListener, AWT_EVENTS);
        idleCheck = new Timer(CHECK_INTERVAL_MS, e -> checkIdle());
        idleCheck.start();
    }

    /** Sets where queued launch requests go after an unlock. */
    public void setUrlHandler(Consumer<URL> urlHandler) {
        this.urlHandler = urlHandler;
    }

    /** Queues a launch request while locked; false when it can be handled now. */
    public boolean queueWhileLocked(URL url) {
        return locked && urlQueue.add(url);
    }

    void checkIdle() {
        ViewerSession session = sessionContext.getSession();
        if (!session.isUserActivityTracked()) {
            return;
        }
        int timeoutMinutes = session.getSessionTimeout();
        if (!locked && timeoutMinutes > 0 && System.currentTimeMillis() - lastActivity >= timeoutMinutes * 60000L) {
            lock();
        }
    }

    /** Locks the screen and ends the server session. */
    public void lock() {
        if (locked) {
            return;
        }
        locked = true;
        handler.lock();
        try {
            serverSessionFactory.killSession(ViewerSession.createServerSession(sessionContext.getSession()));
        } catch (IOException e) {
            System.err.println("Unable to end the server session of the locked session: " + e.getMessage());
        }
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean hasLock() {
        return locked && handler.hasHiddenWindows();
    }

    @Override
    public void unlock() {
        if (!locked) {
            return;
        }
        locked = false;
        lastActivity = System.currentTimeMillis();
        handler.unlock();
        if (urlHandler != null) {
            urlQueue.drainTo(urlHandler);
        }
        if (autoCloseUrlQueue) {
            urlQueue.close();
        }
    }

    @Override
    public void dispose() {
        idleCheck.stop();
        Toolkit.getDefaultToolkit().removeAWTEventListener(activityListener);
        if (autoCloseUrlQueue) {
            urlQueue.close();
        }
    }
}
