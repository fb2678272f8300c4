package com.syrobex.viewer.datasource;

import com.syrobex.viewer.dicomsearch.SourceType;

import java.util.Objects;

/**
 * Where the data of one series is: on a DICOM store (local files, a DICOMDIR) or on an archive
 * host. A location can be loaded.
 */
public class SeriesLocation implements DataSourceLocation, DatasetSource {
    private final String description;
    private final String studyUid;
    private final SeriesLocationListener locationListener;
    private final int transcodeMode;
    private volatile int count = 1;
    private volatile DataSource dataSource;

    /**
     * @param description the series UID the location is for
     */
    public SeriesLocation(String description) {
        this(null, description, null, 0);
    }

    public SeriesLocation(String studyUid, String seriesUid) {
        this(studyUid, seriesUid, null, 0);
    }

    public SeriesLocation(String description, SeriesLocationListener locationListener, int transcodeMode) {
        this(null, description, locationListener, transcodeMode);
    }

    private SeriesLocation(String studyUid, String description, SeriesLocationListener locationListener, int transcodeMode) {
        this.studyUid = studyUid;
        this.description = description;
        this.locationListener = locationListener;
        this.transcodeMode = transcodeMode;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /** The name of the data source the series is on, else the series UID. */
    @Override
    public String getName() {
        DataSource source = dataSource;
        return source != null ? source.getName() : description;
    }

    public String getStudyUid() {
        return studyUid;
    }

    @Override
    public String getId() {
        return description;
    }

    /** The name the datasets are served under: the series UID. */
    public String getDatasetName() {
        return description;
    }

    public int getTranscodeMode() {
        return transcodeMode;
    }

    /** Locations found through an archive host report to a listener; the others are DICOM files. */
    public SourceType getSourceType() {
        return locationListener == null ? SourceType.DICOM : SourceType.PACS;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        if (locationListener != null) {
            locationListener.locationUpdated(this);
        }
    }

    @Override
    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        SeriesLocation that = (SeriesLocation) other;
        return Objects.equals(studyUid, that.studyUid) && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(getClass(), studyUid, description);
    }

    @Override
    public String toString() {
        return "SeriesLocation for " + (studyUid == null ? "" : studyUid + "/") + description;
    }
}
