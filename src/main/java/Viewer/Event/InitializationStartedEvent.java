package Viewer.Event;

/**
 * Published when the viewer starts initialising.
 */
public class InitializationStartedEvent {

    public InitializationStartedEvent() {
    }
}
