package com.syrobex.viewer.dicomsearch;

import Viewer.Preferences.SearchPaneSettings;

import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates of search tables as the settings format them: dates alone in the master (study)
 * table, dates with times in the detail (series) table.
 */
public class SearchDateCellRenderer extends DefaultTableCellRenderer {
    private static final long serialVersionUID = 1L;

    private final SearchPaneSettings settings;
    private final boolean master;

    public SearchDateCellRenderer(SearchPaneSettings settings, boolean master) {
        this.settings = settings;
        this.master = master;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            setText(master ? settings.formatDate((Date) value) : settings.formatDateTime((Date) value));
        } else {
            super.setValue(value);
        }
    }
}
