package com.syrobex.datamodels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Joins several models into one, e.g. a series with its study: a property is read from the first
 * model that has it.
 */
public class CompositeDataModel implements DataModel {

    private final List<DataModel> models;

    public CompositeDataModel(DataModel... models) {
        this.models = new ArrayList<>(Arrays.asList(models));
    }

    /**
     * @return the first non-null value the joined models give, or null
     */
    @Override
    public <T> T getProperty(ModelProperty<T> property) throws IllegalArgumentException {
        for (DataModel model : models) {
            try {
                T value = model.getProperty(property);
                if (value != null) {
                    return value;
                }
            } catch (IllegalArgumentException e) {
                // this model lacks the property; the next one may have it
            }
        }
        return null;
    }

    @Override
    public Collection getProperties() {
        LinkedHashSet<Object> properties = new LinkedHashSet<>();
        for (DataModel model : models) {
            properties.addAll(model.getProperties());
        }
        return properties;
    }

    /**
     * @return the models joined, in reading order
     */
    public List<DataModel> getModels() {
        return models;
    }
}
