package com.syrobex.lib.guiutilities.table;

import com.syrobex.datamodels.ModelProperty;

/**
 * A table column showing one data model property, with its preferred width.
 */
public class ColumnDescription {
    private final ModelProperty<?> property;
    private final int width;

    public ColumnDescription(ModelProperty<?> property, int width) {
        this.property = property;
        this.width = width;
    }

    public ModelProperty<?> getProperty() {
        return property;
    }

    public int getWidth() {
        return width;
    }

    public String getName() {
        return property.getLabel();
    }
}
