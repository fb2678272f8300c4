package com.syrobex.viewer.dicomsearch;

import MelvaVo.SearchSettings;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.intelepacs.ConnectionKind;

/**
 * A DICOM node as a search source: the series rows registered for it in the data source manager
 * under {@link #TYPE} are searched.
 */
public class DicomSearchSource implements DataSource {
    public static final String TYPE = "DicomSearch";

    private final String name;
    private final GenericSeriesSearcher searcher;

    public DicomSearchSource(String name) {
        this.name = name;
        this.searcher = new GenericSeriesSearcher(SearchSettings.getFieldSet(), SearchSettings.getSortOrder(), SearchSettings.getMaxResults());
        searcher.setDataSource(this);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ConnectionKind getConnectionKind() {
        return ConnectionKind.REMOTE;
    }

    @Override
    public GenericSeriesSearcher getSearcher() {
        return searcher;
    }

    @Override
    public String toString() {
        return name;
    }
}
