package com.syrobex.viewer.im.model;

import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A property of a roster entry model. Every property created is listed by {@link #getAll()}.
 *
 * @param <T> type of the property's value
 */
public class RosterProperty<T> extends ModelProperty<T> {
    private static final long serialVersionUID = 1L;
    private static final List<RosterProperty> ALL = new ArrayList<>();

    public RosterProperty(Class<T> type, String name, String label) {
        super(type, name, label);
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public static Collection<RosterProperty> getAll() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL));
        }
    }
}
