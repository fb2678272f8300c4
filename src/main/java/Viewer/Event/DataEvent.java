package Viewer.Event;

import java.util.EventObject;

/**
 * An event about the data (studies, series) a session holds.
 */
public class DataEvent extends EventObject {

    public DataEvent(Object source) {
        super(source);
    }
}
