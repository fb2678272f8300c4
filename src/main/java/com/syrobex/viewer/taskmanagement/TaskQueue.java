package com.syrobex.viewer.taskmanagement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The tasks of the task list, with the factories that make tasks of each type. Listeners are
 * told of every added, changed or removed task.
 */
public class TaskQueue {

    private final List<TaskTracker> trackers = new CopyOnWriteArrayList<>();
    private final List<TaskFactory> factories = new CopyOnWriteArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public void addTaskFactory(TaskFactory factory) {
        factories.add(factory);
    }

    /**
     * Asks every factory for a task of the type, and adds those they make.
     */
    public void requestTasks(TaskType type) {
        for (TaskFactory factory : factories) {
            Task task = factory.get(type);
            if (task != null) {
                addTask(type, task);
            }
        }
    }

    /**
     * Adds a task and returns its tracker.
     */
    public TaskTracker addTask(TaskType type, Task task) {
        TaskTracker tracker = new TaskTracker(this, type, task);
        trackers.add(tracker);
        fireChanged();
        return tracker;
    }

    /**
     * Returns the tracker of the task with the given key, or null.
     */
    public TaskTracker findTracker(Object key) {
        for (TaskTracker tracker : trackers) {
            if (Objects.equals(tracker.getTask().getKey(), key)) {
                return tracker;
            }
        }
        return null;
    }

    public List<TaskTracker> getTrackers() {
        return new ArrayList<>(trackers);
    }

    /** Removes the tasks that are done. */
    public void removeFinished() {
        trackers.removeIf(tracker -> tracker.getTask().isDone());
        fireChanged();
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    void trackerChanged(TaskTracker tracker) {
        fireChanged();
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
