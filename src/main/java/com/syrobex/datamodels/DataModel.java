package com.syrobex.datamodels;

import java.util.Collection;

/**
 * A record read through named properties (a study, a series, a roster entry...).
 */
public interface DataModel {

    /**
     * @return the value of the property, or null when it has none
     * @throws IllegalArgumentException when the model does not have that property
     */
    <T> T getProperty(ModelProperty<T> property) throws IllegalArgumentException;

    /**
     * @return the properties this model has
     */
    Collection getProperties();
}
