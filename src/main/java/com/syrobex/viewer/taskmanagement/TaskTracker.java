package com.syrobex.viewer.taskmanagement;

import java.util.Properties;

/**
 * The row of one task in the task list: what it is doing, how far it got and its properties
 * (e.g. the AE title). Each change is reported to the queue, which updates the list.
 */
public class TaskTracker {

    private final TaskQueue queue;
    private final TaskType type;
    private final Task task;
    private final Properties properties = new Properties();
    private volatile String description = "";
    private volatile String progressMessage = "";
    private volatile ProgressState progressState = ProgressState.WAITING;
    private volatile double progress;
    private volatile boolean meterVisible;
    private volatile boolean cancelled;

    TaskTracker(TaskQueue queue, TaskType type, Task task) {
        this.queue = queue;
        this.type = type;
        this.task = task;
    }

    public Task getTask() {
        return task;
    }

    public TaskType getTaskType() {
        return type;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
        changed();
    }

    public String getProgressMessage() {
        return progressMessage;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
        changed();
    }

    public ProgressState getProgressState() {
        return progressState;
    }

    public void setProgressState(ProgressState progressState) {
        this.progressState = progressState;
        changed();
    }

    /** Returns the fraction done, from 0 to 1. */
    public double getProgress() {
        return progress;
    }

    /** Moves the meter to the fraction done, from 0 to 1. */
    public void advanceMeter(double fraction) {
        this.progress = Math.max(0.0, Math.min(1.0, fraction));
        changed();
    }

    public boolean isMeterVisible() {
        return meterVisible;
    }

    public void setMeterVisible(boolean meterVisible) {
        this.meterVisible = meterVisible;
        changed();
    }

    public void setStartTime(long time) {
        task.setStartTime(time);
        changed();
    }

    public void setLastUpdated(long time) {
        task.setLastUpdateTime(time);
        changed();
    }

    public void setFinished(boolean finished) {
        task.setDone(finished);
        changed();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops the task and marks its row cancelled. */
    public void cancel() {
        cancelled = true;
        task.cancel();
        changed();
    }

    private void changed() {
        queue.trackerChanged(this);
    }
}
