/*
 * Pairs a searchable property with its form label and the operators offered for it; all three are
 * fixed when the field is built.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.ModelProperty;

/**
 * A field of the search form: the property searched, its label and the operators offered.
 */
public class SearchField {
    private final ModelProperty<?> property;
    private final String label;
    private final ImmutableList<Operator> operators;

    /**
     * The values are stored as given without checks, so the getters hand back exactly what was
     * passed in.
     */
    public SearchField(ModelProperty<?> property, String label, ImmutableList<Operator> operators) {
        this.property = property;
        this.label = label;
        this.operators = operators;
    }

    public ModelProperty<?> getProperty() {
        return property;
    }

    public String getLabel() {
        return label;
    }

    public ImmutableList<Operator> getOperators() {
        return operators;
    }
}
