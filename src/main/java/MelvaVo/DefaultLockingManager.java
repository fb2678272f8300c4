package MelvaVo;

/**
 * The locking manager of sessions that do not lock (non-interactive sessions, or before an
 * interactive session starts): the session is never locked.
 */
public class DefaultLockingManager implements LockingManager {
    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean hasLock() {
        return false;
    }

    @Override
    public void unlock() {
        // A session that never locks has nothing to unlock.
    }

    @Override
    public void dispose() {
        // Nothing is watched.
    }
}
