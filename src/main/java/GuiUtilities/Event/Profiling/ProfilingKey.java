package GuiUtilities.Event.Profiling;

import java.awt.AWTEvent;
import java.util.function.Predicate;

/**
 * A reporting rule for event profiling: events that take at least the threshold, and that the
 * filter accepts, are reported at the given level.
 */
public class ProfilingKey {
    private final long thresholdMs;
    private final String level;
    private final Predicate<AWTEvent> filter;

    public ProfilingKey(long thresholdMs, String level) {
        this(thresholdMs, level, event -> true);
    }

    public ProfilingKey(long thresholdMs, String level, Predicate<AWTEvent> filter) {
        this.thresholdMs = thresholdMs;
        this.level = level;
        this.filter = filter;
    }

    public long getThresholdMs() {
        return thresholdMs;
    }

    public String getLevel() {
        return level;
    }

    /**
     * @return true when an event that took the given time is to be reported under this key
     */
    public boolean matches(AWTEvent event, long elapsedMs) {
        return elapsedMs >= thresholdMs && filter.test(event);
    }
}
