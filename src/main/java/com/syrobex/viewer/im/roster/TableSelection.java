package com.syrobex.viewer.im.roster;

/**
 * A range of selected rows of a roster table, kept to be restored.
 */
public class TableSelection {
    private final int startRow;
    private final int endRow;

    public TableSelection(int startRow, int endRow) {
        this.startRow = startRow;
        this.endRow = endRow;
    }

    public int getStartRow() {
        return startRow;
    }

    public int getEndRow() {
        return endRow;
    }
}
