package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.ModelProperty;

/**
 * A column of the search results table: its width, the property it shows and how its value is
 * read from a row (the property itself unless a provider is given).
 */
public class SearchColumn {
    private final int width;
    private final ModelProperty<?> property;
    private final ColumnValueProvider valueProvider;

    public SearchColumn(int width, ModelProperty<?> property, ColumnValueProvider valueProvider) {
        this.width = width;
        this.property = property;
        this.valueProvider = valueProvider;
    }

    public SearchColumn(int width, ModelProperty<?> property) {
        this(width, property, null);
    }

    public int getWidth() {
        return width;
    }

    public ModelProperty<?> getProperty() {
        return property;
    }

    public Object getValue(DataModel row) {
        return valueProvider != null ? valueProvider.getValue(row) : row.getProperty(property);
    }
}
