package GuiUtilities.IdleTracker;

/**
 * Measures how long the user has been idle, from the activity its input event provider reports.
 */
public class UserIdleTracker {

    /**
     * Reports user activity (key presses, mouse use) to its listeners.
     */
    public interface InputEventProvider {
        void addActivityListener(Runnable listener);

        void removeActivityListener(Runnable listener);
    }

    private final InputEventProvider provider;
    private final Runnable activityListener = this::activity;
    private volatile long lastActivityMillis = System.currentTimeMillis();

    public UserIdleTracker(InputEventProvider provider) {
        this.provider = provider;
        provider.addActivityListener(activityListener);
    }

    private void activity() {
        lastActivityMillis = System.currentTimeMillis();
    }

    /**
     * @return the time of the last activity, in milliseconds since the epoch
     */
    public long getLastActivityMillis() {
        return lastActivityMillis;
    }

    /**
     * @return how long the user has been idle, in milliseconds
     */
    public long getIdleTimeMillis() {
        return Math.max(0L, System.currentTimeMillis() - lastActivityMillis);
    }

    public boolean isIdleFor(long millis) {
        return getIdleTimeMillis() >= millis;
    }

    /**
     * Stops tracking.
     */
    public void dispose() {
        provider.removeActivityListener(activityListener);
    }
}
