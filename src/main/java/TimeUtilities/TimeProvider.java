package TimeUtilities;

/**
 * Gives the current time; tests can give another clock.
 */
@FunctionalInterface
public interface TimeProvider {

    /** The system clock. */
    TimeProvider DEFAULT = System::currentTimeMillis;

    /** Milliseconds since the epoch. */
    long getCurrentTime();
}
