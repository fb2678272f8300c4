package TimeUtilities;

/**
 * Measures elapsed time from {@link #start()}.
 */
public class StopWatch {

    private long startNanos = System.nanoTime();

    /** Starts (or restarts) measuring. */
    public StopWatch start() {
        startNanos = System.nanoTime();
        return this;
    }

    /** Milliseconds since the start. */
    public long getElapsedTime() {
        return (System.nanoTime() - startNanos) / 1000000L;
    }

    /** The elapsed time for people: "850 ms", "12.3 s" or "2 min 5 s". */
    public String getElapsedTimeUiString() {
        long millis = getElapsedTime();
        if (millis < 1000) {
            return millis + " ms";
        }
        if (millis < 60000) {
            return String.format("%.1f s", millis / 1000.0);
        }
        return (millis / 60000) + " min " + (millis % 60000) / 1000 + " s";
    }
}
