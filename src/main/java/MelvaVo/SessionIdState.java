package MelvaVo;

/**
 * Class for quick enumeration of {@link SessionIdListener} events.
 *
 * MelvaVo use method {@link SessionIdListener#sessionIdWillInvalidate()} and
 * {@link SessionIdListener#sessionIdRenewed()}. We don't care if this was originated on which of the events.
 * This class provides a single entry value for that.
 */
class SessionIdState {

    /**
     * These two shared instances are the only states ever emitted. Consumers read willInvalidate:
     * true stops the heartbeat, false starts it.
     */
    static SessionIdState INVALIDATED = new SessionIdState(true);
    static SessionIdState RENEWED = new SessionIdState(false);

    final boolean willInvalidate;

    SessionIdState(boolean willInvalidate) {
        this.willInvalidate = willInvalidate;
    }
}
