/*
 * Names the series whose images changed by their instance UIDs, held in an immutable Guava list,
 * so no listener receiving the event can alter what the others see.
 */
package Viewer.Event;

import com.google.common.collect.ImmutableList;
import java.util.EventObject;

/**
 * Fired when the images of series changed.
 */
public class SeriesImagesChangedEvent extends EventObject {

    private final ImmutableList<String> seriesInstanceUids;

    public SeriesImagesChangedEvent(Object source, ImmutableList<String> seriesInstanceUids) {
        super(source);
        this.seriesInstanceUids = seriesInstanceUids;
    }

    public ImmutableList<String> getSeriesInstanceUids() {
        return seriesInstanceUids;
    }
}
