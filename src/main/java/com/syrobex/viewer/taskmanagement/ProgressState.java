package com.syrobex.viewer.taskmanagement;

/**
 * The stage a task is in, as shown in the task list.
 */
public enum ProgressState {
    WAITING("ProgressState.Waiting"),
    IN_PROGRESS("ProgressState.InProgress"),
    COMPLETED("ProgressState.Completed"),
    CANCELED("ProgressState.Canceled");

    private final String messageKey;

    ProgressState(String messageKey) {
        this.messageKey = messageKey;
    }

    /** Returns the localized name of the stage. */
    public String getDisplayName() {
        return TaskManagementMessages.getString(messageKey);
    }
}
