package Viewer.Event;

/**
 * Base of the events that report how the viewer's initialisation went.
 */
public abstract class ViewerInitializationEvent {

    /** Whether initialisation succeeded. */
    public abstract boolean isSuccessful();
}
