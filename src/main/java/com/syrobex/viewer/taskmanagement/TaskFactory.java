package com.syrobex.viewer.taskmanagement;

/**
 * Asked by the task queue for a task of a type, e.g. when the user refreshes that type.
 */
public interface TaskFactory {

    /**
     * Returns a new task of the type, or null if this factory makes none.
     */
    Task get(TaskType type);
}
