package Viewer.Session;

/**
 * Operations on a whole session run from the event thread.
 */
public final class SessionOperations {

    private SessionOperations() {
    }

    /**
     * Unlocks the session after its user logged in again, and shows its windows again.
     */
    public static void unlock(ViewerSession session) {
        if (session.getLockingManager().isLocked()) {
            session.getLockingManager().unlock();
        }
        session.getEventBus().publish(new SessionShowEvent(session));
    }
}
