package GuiUtilities.Event.Profiling;

import java.awt.AWTEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.PaintEvent;
import java.util.function.Predicate;

/**
 * Filters for profiling that tell repaint work from other events.
 */
public final class RepaintProfiling {

    private RepaintProfiling() {
    }

    /**
     * @return true for paint events and for the repaint manager's queued painting
     */
    public static boolean isRepaint(AWTEvent event) {
        if (event instanceof PaintEvent) {
            return true;
        }
        return event instanceof InvocationEvent && event.paramString().contains("RepaintManager");
    }

    /**
     * @return a filter that accepts every event except repaints
     */
    public static Predicate<AWTEvent> createExcludeRepaintPredicate() {
        return event -> !isRepaint(event);
    }
}
