/*
 * Carries the instance UIDs of the study's changed series as an immutable Guava list fixed at
 * construction; the source is any object, so listeners cast it themselves.
 */
package Viewer.Event;

import com.google.common.collect.ImmutableList;
import java.util.EventObject;

/**
 * Fired when series of a study changed.
 */
public class StudyChangedEvent extends EventObject {

    private final ImmutableList<String> seriesInstanceUids;

    public StudyChangedEvent(Object source, ImmutableList<String> seriesInstanceUids) {
        super(source);
        this.seriesInstanceUids = seriesInstanceUids;
    }

    public ImmutableList<String> getSeriesInstanceUids() {
        return seriesInstanceUids;
    }
}
