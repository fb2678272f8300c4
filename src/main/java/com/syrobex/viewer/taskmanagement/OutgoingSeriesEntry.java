package com.syrobex.viewer.taskmanagement;

import MelvaVo.TaskProperty;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;

import java.util.Properties;

/**
 * One series being sent, read from its outgoing series record, as grouped by the outgoing
 * tracker and shown as a row of the task table.
 */
public class OutgoingSeriesEntry extends OutgoingSeries {

    private final DataModel model;

    public OutgoingSeriesEntry(DataModel model) {
        super(model);
        this.model = model;
    }

    /** The time the series was queued for sending, in milliseconds: its group's key. */
    public long getTimestamp() {
        return model.getProperty(QUEUED).getTime();
    }

    /** Removes the series from the outgoing series. */
    public void delete() {
        OutgoingSeriesLibrary.getOutgoingSeriesLibrary().removeOutgoingSeries(model);
    }

    public TaskType getTaskType() {
        return OutgoingSeriesTracker.TASK_TYPE;
    }

    /** Returns the stage of the sending. */
    public ProgressState getActivity() {
        StoreState state = getState();
        if (state == PENDING) {
            return ProgressState.WAITING;
        } else if (state == SENT || state == FAILED) {
            return ProgressState.COMPLETED;
        } else if (state == CANCELED) {
            return ProgressState.CANCELED;
        }
        return ProgressState.IN_PROGRESS;
    }

    public String getStatusText() {
        return getState().name();
    }

    /** True while the share of the series already sent is not known. */
    public boolean isIndeterminate() {
        return getState() == SENDING || getState() == IMPORTING;
    }

    public boolean isCancelled() {
        return getState() == CANCELED;
    }

    /** Returns the fraction sent: 1 once sent, 0 before. */
    public double getProgress() {
        return getState() == SENT ? 1.0 : 0.0;
    }

    /** Returns the destination the series goes to. */
    public String getMessage() {
        return getAeInfo().getDisplayName();
    }

    public long getLastActiveTime() {
        return getLastUpdated().getTime();
    }

    public long getStartTime() {
        return getTimestamp();
    }

    /** Returns the properties shown in the table, the AE title among them. */
    public Properties getProperties() {
        Properties properties = new Properties();
        properties.setProperty(TaskProperty.AE_TITLE.getKey(), getAeInfo().getDisplayName());
        return properties;
    }
}
