package Viewer.Session;

/**
 * Records the sessions that finished starting, in the process's session manager.
 */
public final class SessionRegistry {

    private static final SessionRegistry instance = new SessionRegistry();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    /**
     * Registers the session with the process's session manager.
     */
    public void register(ViewerSession session) {
        SessionManager.getInstance().register(session);
    }
}
