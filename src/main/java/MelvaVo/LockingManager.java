package MelvaVo;

/**
 * Locks a session's screen: while locked, the session's windows are hidden until its user logs in
 * again.
 */
public interface LockingManager {
    /** Whether the session is locked. */
    boolean isLocked();

    /** Whether this manager holds the screen lock now (its windows are hidden). */
    boolean hasLock();

    /** Unlocks the session and shows its windows again. */
    void unlock();

    /** Stops watching the session. */
    void dispose();
}
