package Viewer.Event;

import java.util.EventObject;

/**
 * Fired on the global bus once the application finished starting.
 */
public class InitializationCompleteEvent extends EventObject {

    public InitializationCompleteEvent(Object source) {
        super(source);
    }
}
