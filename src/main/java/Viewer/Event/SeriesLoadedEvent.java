package Viewer.Event;

import java.util.EventObject;

/**
 * Fired on a session when a series finished loading.
 */
public class SeriesLoadedEvent extends EventObject {

    private final String seriesUid;

    public SeriesLoadedEvent(Object source, String seriesUid) {
        super(source);
        this.seriesUid = seriesUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }
}
