package com.syrobex.viewer.datasource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data sources known to the viewer, grouped by type, and the series rows held for each type
 * (the local store's series under {@link #LOCAL_SOURCE_TYPE}).
 */
public class DataSourceManager {
    /** Type of the local DICOM store's data source: the default source of the DICOM search. */
    public static final String LOCAL_SOURCE_TYPE = DataSourceDescriptor.DEFAULT_TYPE;

    private final Map<String, List<DataSource>> sources = new LinkedHashMap<>();
    private final Map<String, List<Object>> series = new LinkedHashMap<>();

    /**
     * Adds the source under its type (a source already registered is kept once); its searcher then
     * searches the rows held here.
     */
    public synchronized void registerSource(DataSource source) {
        List<DataSource> list = sources.computeIfAbsent(source.getType(), type -> new ArrayList<>());
        if (!list.contains(source)) {
            list.add(source);
        }
        if (source.getSearcher() != null) {
            source.getSearcher().setDataSourceManager(this);
        }
    }

    public synchronized void unregisterSource(DataSource source) {
        List<DataSource> list = sources.get(source.getType());
        if (list != null) {
            list.remove(source);
        }
    }

    /** A copy of the sources of the type (empty when none). */
    public synchronized List<DataSource> getDataSources(String type) {
        List<DataSource> list = sources.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public synchronized void setDataSources(String type, List<DataSource> list) {
        sources.put(type, new ArrayList<>(list));
    }

    /** Every registered source, type after type. */
    public synchronized List<DataSource> getAllDataSources() {
        List<DataSource> all = new ArrayList<>();
        for (List<DataSource> list : sources.values()) {
            all.addAll(list);
        }
        return all;
    }

    /** Adds series rows held for the key. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public synchronized void addSeries(String key, List rows) {
        series.computeIfAbsent(key, k -> new ArrayList<>()).addAll(rows);
    }

    /** A copy of the series rows held for the key. */
    public synchronized List<Object> getSeries(String key) {
        List<Object> rows = series.get(key);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }
}
