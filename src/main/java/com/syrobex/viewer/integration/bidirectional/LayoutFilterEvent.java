package com.syrobex.viewer.integration.bidirectional;

import java.util.function.Predicate;

/**
 * Published before a command loads an exam: only the layout events the filter accepts are told
 * to the partner until {@link #COMPLETED} is published.
 */
public class LayoutFilterEvent {
    /** The load is done: layout events are no longer filtered. */
    public static final LayoutFilterEvent COMPLETED = new LayoutFilterEvent(event -> true);

    private final Predicate<Object> filter;

    public LayoutFilterEvent(Predicate<Object> filter) {
        this.filter = filter;
    }

    public Predicate<Object> getFilter() {
        return filter;
    }

    public boolean accepts(Object event) {
        return filter.test(event);
    }

    @Override
    public String toString() {
        return this == COMPLETED ? "LayoutFilterEvent[COMPLETED]" : "LayoutFilterEvent";
    }
}
