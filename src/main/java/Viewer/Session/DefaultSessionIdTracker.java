package Viewer.Session;

import com.syrobex.lib.desktoputilities.session.SessionIdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the current session id and weakly held listeners, told when the id is renewed or about
 * to become invalid.
 */
public class DefaultSessionIdTracker implements ViewerSessionIdTracker {

    private final Map<SessionIdListener, Boolean> listeners =
            Collections.synchronizedMap(new WeakHashMap<SessionIdListener, Boolean>());
    private volatile String sessionId;

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void addWeakSessionIdListener(SessionIdListener listener) {
        listeners.put(listener, Boolean.TRUE);
    }

    @Override
    public void removeSessionIdListener(SessionIdListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void fireSessionIdChanged(String newSessionId) {
        // A renewed id is set before the listeners hear of it; an id going away is kept until
        // they have been told, so they can still use it.
        if (newSessionId != null) {
            this.sessionId = newSessionId;
        }
        List<SessionIdListener> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners.keySet());
        }
        for (SessionIdListener listener : current) {
            if (newSessionId == null) {
                listener.sessionIdWillInvalidate();
            } else {
                listener.sessionIdRenewed();
            }
        }
        if (newSessionId == null) {
            this.sessionId = null;
        }
    }
}
