package com.syrobex.datamodels;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A {@link DataModel} that keeps its values in a map; every property set on it becomes one of its
 * properties.
 */
public class MapDataModel implements DataModel, Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<ModelProperty<?>, Object> values = new LinkedHashMap<>();

    public MapDataModel() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(ModelProperty<T> property) throws IllegalArgumentException {
        return (T) values.get(property);
    }

    /**
     * Sets or replaces the value of a property.
     *
     * @throws IllegalArgumentException when the value is not of the property's type
     */
    @SuppressWarnings("rawtypes")
    public void setProperty(ModelProperty property, Object value) throws IllegalArgumentException {
        if (value != null && property.getType() != null && !property.getType().isInstance(value)) {
            throw new IllegalArgumentException("Value of " + property.getName() + " must be a "
                    + property.getType().getName() + ", got " + value.getClass().getName());
        }
        values.put(property, value);
    }

    @Override
    public Collection getProperties() {
        return Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }
}
