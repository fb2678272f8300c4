package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party integration: active from its creation until the
 * session closes it.
 */
public abstract class ThirdPartyIntegration extends ThirdPartyContext {

    private volatile boolean closed;

    protected ThirdPartyIntegration(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    protected ThirdPartyIntegration(ViewerSession session, String name) {
        this(session, name, name);
    }

    /** Returns whether the integration works: it has not been closed. */
    public boolean isActive() {
        return !closed;
    }

    @Override
    public void close() {
        closed = true;
        super.close();
    }

    /** Returns whether the integration has what it needs to launch. */
    public boolean isAvailable() {
        return isActive();
    }
}
