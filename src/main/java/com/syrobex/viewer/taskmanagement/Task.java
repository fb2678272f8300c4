package com.syrobex.viewer.taskmanagement;

/**
 * A piece of work shown in the task list, found in its queue by its key. Its tracker records
 * when it started, when it was last updated and when it is done.
 */
public abstract class Task {

    private final Object key;
    private volatile long startTime;
    private volatile long lastUpdateTime;
    private volatile boolean done;

    protected Task(Object key, long startTime) {
        this.key = key;
        this.startTime = startTime;
        this.lastUpdateTime = startTime;
    }

    /** The key the task is found by in its queue. */
    public Object getKey() {
        return key;
    }

    public long getStartTime() {
        return startTime;
    }

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean isDone() {
        return done;
    }

    void setDone(boolean done) {
        this.done = done;
    }

    /** Stops the work; the task is done afterwards. */
    public void cancel() {
        done = true;
    }
}
