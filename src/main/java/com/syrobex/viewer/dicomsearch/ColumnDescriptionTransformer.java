package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.guiutilities.table.ColumnDescription;

import org.apache.commons.collections.Transformer;

/**
 * Turns a search column into the table's column description (its property and width).
 */
class ColumnDescriptionTransformer implements Transformer {
    @Override
    public Object transform(Object input) {
        SearchColumn column = (SearchColumn) input;
        return new ColumnDescription(column.getProperty(), column.getWidth());
    }
}
