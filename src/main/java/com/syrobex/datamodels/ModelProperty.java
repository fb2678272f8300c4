package com.syrobex.datamodels;

import java.io.Serializable;

/**
 * Names one property of a {@link DataModel}: its value type, its name and a label to show.
 * Two properties of the same class, name and type are equal, so a model sent over the network
 * still finds its values by the local constants.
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
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        ModelProperty<?> that = (ModelProperty<?>) other;
        return java.util.Objects.equals(name, that.name) && java.util.Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getClass(), name);
    }

    @Override
    public String toString() {
        return name;
    }
}
