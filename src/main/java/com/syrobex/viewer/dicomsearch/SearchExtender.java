package com.syrobex.viewer.dicomsearch;

import java.util.List;

/**
 * Adds columns and search fields to the search window.
 */
public interface SearchExtender {
    void addColumns(List<SearchColumn> columns);

    void addSearchFields(List<SearchField> fields);
}
