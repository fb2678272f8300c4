package com.syrobex.viewer.taskmanagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The task of a group of series sent together, keyed by the time they were sent. Cancelling it
 * deletes the group's outgoing series.
 */
public class OutgoingSeriesTask extends Task {

    private final OutgoingSeriesTracker owner;

    public OutgoingSeriesTask(OutgoingSeriesTracker owner, Date sentTime) {
        super(sentTime, sentTime.getTime());
        this.owner = owner;
    }

    @Override
    public void cancel() {
        super.cancel();
        List<?> group = (List<?>) owner.entriesByDate.get(getKey());
        if (group == null) {
            return;
        }
        for (Object series : new ArrayList<Object>(group)) {
            if (series instanceof OutgoingSeriesEntry) {
                ((OutgoingSeriesEntry) series).delete();
            }
        }
    }
}
