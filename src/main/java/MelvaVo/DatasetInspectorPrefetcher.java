package MelvaVo;

import Viewer.StudyInfo.LoadedSeries;

import java.util.Collections;
import java.util.List;

/**
 * Keeps the dataset inspectors of a frame's series, fetched ahead of need from local DICOM files
 * or the image server, so hanging protocols can match datasets without loading their images.
 */
public interface DatasetInspectorPrefetcher extends DatasetInspectorProvider {
    /** Fetches the inspectors of one series. */
    default void retrieveSingleSeries(LoadedSeries series) {
        fetchInspectorsAsync(Collections.singletonList(series));
    }

    /** Starts fetching the inspectors of the series not known yet, and returns at once. */
    void fetchInspectorsAsync(List<LoadedSeries> seriesList);

    /** Fetches the inspectors of the series not known yet, waiting at most the timeout (ms). */
    void fetchInspectorsSync(List<LoadedSeries> seriesList, int timeout);

    /** Drops the inspectors of the series and fetches them again. */
    void invalidateSeries(LoadedSeries series);
}
