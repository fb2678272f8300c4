package Viewer.StudyInfo;

import Viewer.Session.FileDataSourceManager;

import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The studies and series known to one session, keyed by Study and Series Instance UID. Search
 * results and loaded headers are registered here so every window shares one object per series.
 */
public class StudyInfoRegistry implements SeriesStore {
    private final FileDataSourceManager dataSourceManager;
    private final Map<String, Study> studies = new LinkedHashMap<String, Study>();
    private final Map<String, LoadedSeries> series = new LinkedHashMap<String, LoadedSeries>();

    public StudyInfoRegistry(FileDataSourceManager dataSourceManager) {
        this.dataSourceManager = dataSourceManager;
    }

    @Override
    public synchronized LoadedSeries findSeries(String key) {
        return series.get(key);
    }

    @Override
    public synchronized LoadedSeries getOrCreateSeries(SeriesHeader header, DataSource source) {
        String seriesUid = header.getSeriesInstanceUid();
        LoadedSeries existing = series.get(seriesUid);
        if (existing == null) {
            Study study = studies.get(header.getStudyInstanceUid());
            if (study == null) {
                study = new Study(header);
                studies.put(header.getStudyInstanceUid(), study);
            }
            existing = new LoadedSeries(header, study, source != null ? source : dataSourceManager.getDefaultDataSource());
            series.put(seriesUid, existing);
        } else if ((header.getNumberOfImages() > existing.getHeader().getNumberOfImages()
                    && (header instanceof DicomSeriesHeader || !(existing.getHeader() instanceof DicomSeriesHeader)))
                || (header instanceof DicomSeriesHeader && !(existing.getHeader() instanceof DicomSeriesHeader))) {
            // A loaded header replaces the search-result header, also for a series of no images
            // (notes, reports); one with more loaded images replaces a loaded one.
            existing.updateHeader(header);
        }
        existing.prepare();
        return existing;
    }

    /** The header of the series with the UID, or null. */
    public synchronized SeriesHeader getSeriesHeader(String seriesUid) {
        LoadedSeries s = series.get(seriesUid);
        return s == null ? null : s.getHeader();
    }

    public synchronized List<Study> getStudies() {
        return new ArrayList<Study>(studies.values());
    }

    public synchronized List<LoadedSeries> getAllSeries() {
        return new ArrayList<LoadedSeries>(series.values());
    }

    /** Forgets a series no one holds any more. */
    public synchronized void remove(LoadedSeries oldSeries) {
        series.remove(oldSeries.getSeriesUid());
        oldSeries.getStudy().removeSeries(oldSeries);
        if (oldSeries.getStudy().getSeries().isEmpty()) {
            studies.remove(oldSeries.getStudyUid());
        }
    }
}
