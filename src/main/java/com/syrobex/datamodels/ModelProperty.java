package com.syrobex.datamodels;

import java.io.Serializable;

/**
 * Names one property of a {@link DataModel}: its value type, its name and a label to show.
 * Properties are compared by identity, like the constants they are kept in.
 *
 * @param <T> type of the property's value
 */
public class ModelProperty<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Class<T> type;
    private final String name;
    private final String label;

    public ModelProperty(Class<T> type, String name) {
        this(type, name, name);
    }

    public ModelProperty(Class<T> type, String name, String label) {
        this.type = type;
        this.name = name;
        this.label = label;
    }

    public Class<T> getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the text shown for the property, e.g. as a column header
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return name;
    }
}
