package Viewer.Session;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

/**
 * The session id tracker of an interactive session: the id is always read from the session, and
 * each change is also published on the session's event bus.
 */
public class InteractiveSessionIdTracker extends DefaultSessionIdTracker {

    private final SessionIdProvider provider;
    private final EventBus eventBus;

    public InteractiveSessionIdTracker(SessionIdProvider provider, EventBus eventBus) {
        this.provider = provider;
        this.eventBus = eventBus;
    }

    @Override
    public String getSessionId() {
        return provider.getSessionId();
    }

    @Override
    public void fireSessionIdChanged(String newSessionId) {
        super.fireSessionIdChanged(newSessionId);
        eventBus.publish(new SessionIdChangedEvent(this, newSessionId));
    }

    /**
     * Published when the session id of an interactive session changes; the id is null when the
     * session is closing.
     */
    public static class SessionIdChangedEvent extends java.util.EventObject {

        private static final long serialVersionUID = 1L;
        private final String sessionId;

        SessionIdChangedEvent(Object source, String sessionId) {
            super(source);
            this.sessionId = sessionId;
        }

        public String getSessionId() {
            return sessionId;
        }
    }
}
