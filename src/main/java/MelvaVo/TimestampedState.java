package MelvaVo;

import java.util.Date;

/**
 * An interface for components which expose state about their latest connection and activity.
 */
public interface TimestampedState
{
    /**
     * Determines if the underlying concept is currently connected.
     * @return True if connected; false otherwise.
     */
    boolean isConnected();

    /**
     * Determines the last level of activity regardless of connected state.
     * @return The latest date of activity; <code>null</code> indicates no known activity thusfar.
     */
    Date getLastActivity();
}
