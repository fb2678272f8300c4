/*
 * Holds one series as its study UID, series UID and the data source it was found on;
 * PatientSearchDataSource creates one for each request located successfully. Fields are final and
 * equals is not overridden, so instances compare by identity, and toString leaves out the source.
 */
package com.syrobex.viewer.datasource;

/**
 * A series located on a data source, by study and series UID.
 */
public class SeriesInfo {
    private final String studyInstanceUid;
    private final String seriesInstanceUid;
    private final DataSource dataSource;

    public SeriesInfo(String studyInstanceUid, String seriesInstanceUid, DataSource dataSource) {
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
        this.dataSource = dataSource;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    @Override
    public String toString() {
        return "SeriesInfo[" + studyInstanceUid + "/" + seriesInstanceUid + "]";
    }
}
