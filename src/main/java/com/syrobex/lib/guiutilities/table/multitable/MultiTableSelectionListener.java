package com.syrobex.lib.guiutilities.table.multitable;

/**
 * Told which row is selected in a table made of several sections.
 */
public interface MultiTableSelectionListener {

    /**
     * @param row the selected row's object, or null when nothing is selected
     */
    void selectionChanged(Object row);
}
