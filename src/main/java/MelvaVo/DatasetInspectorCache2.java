package MelvaVo;

import Viewer.StudyInfo.Series2;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the dataset inspectors of a frame's series, fetched ahead of need from local DICOM files
 * or the image server, so hanging protocols can match datasets without loading their images.
 */
public interface DatasetInspectorCache2 extends DatasetInspectorProvider {
    /** Fetches the inspectors of one series. */
    default void retrieveSingleSeries(Series2 series) {
        fetchInspectorsAsync(Collections.singletonList(series));
    }

    /** Starts fetching the inspectors of the series not known yet, and returns at once. */
    void fetchInspectorsAsync(List<Series2> seriesList);

    /** Fetches the inspectors of the series not known yet, waiting at most the timeout (ms). */
    void fetchInspectorsSync(List<Series2> seriesList, int timeout);

    /** Drops the inspectors of the series and fetches them again. */
    void invalidateSeries(Series2 series);
}
