package GuiUtilities.Event;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;

/**
 * An event queue that lets an interceptor see each event just before and just after it is
 * dispatched. Installed on top of the system event queue.
 */
public class InterceptableEventQueue extends EventQueue {

    /**
     * Told about every event the queue dispatches.
     */
    public interface Interceptor {
        void beforeDispatch(AWTEvent event);

        void afterDispatch(AWTEvent event);
    }

    private final Interceptor interceptor;

    public InterceptableEventQueue(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Pushes a queue with the given interceptor on top of the system event queue.
     */
    public static InterceptableEventQueue install(Interceptor interceptor) {
        InterceptableEventQueue queue = new InterceptableEventQueue(interceptor);
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(queue);
        return queue;
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        interceptor.beforeDispatch(event);
        try {
            super.dispatchEvent(event);
        } finally {
            interceptor.afterDispatch(event);
        }
    }
}
