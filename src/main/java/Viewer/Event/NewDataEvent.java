package Viewer.Event;

/**
 * Fired on a session when new data arrived.
 */
public class NewDataEvent extends DataEvent {

    public NewDataEvent(Object source) {
        super(source);
    }
}
