package Viewer.StudyInfo;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.datasource.DataSource;

/**
 * The store of the series known to a session, looked up by key and filled from search results.
 */
public interface SeriesStore {
    /** The series with the key (its Series Instance UID), or null. */
    LoadedSeries findSeries(String key);

    /**
     * The series of the header, created (with its study) when new. The caller holds a reference
     * and must release it.
     */
    LoadedSeries getOrCreateSeries(SeriesHeader header, DataSource source);
}
