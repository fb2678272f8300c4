package com.syrobex.viewer.taskmanagement;

import java.util.Objects;

/**
 * A kind of task in the task list, e.g. sending series; two types are equal when their labels
 * are.
 */
public final class TaskType {

    private final String label;
    private final String shortName;

    public TaskType(String label, String shortName) {
        this.label = label;
        this.shortName = shortName;
    }

    public String getLabel() {
        return label;
    }

    public String getShortName() {
        return shortName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TaskType && Objects.equals(label, ((TaskType) other).label);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(label);
    }

    @Override
    public String toString() {
        return label;
    }
}
