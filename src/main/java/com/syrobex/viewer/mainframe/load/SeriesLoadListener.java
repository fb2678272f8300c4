package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Told when the series of a request have been located, or could not be.
 */
public interface SeriesLoadListener extends LoadEndListener {

    void onSeriesLoaded(List<SeriesLocation> foundSeries, List<SeriesLocation> notFoundSeries);

    void onError(List<ExecutionException> errors);

    /**
     * The errors come first; then, when anything was located or left unlocated, the locations of
     * the loaded series and those of the series not found.
     */
    @Override
    default void loadEnded(List<LoadableSeries> loaded, List<SeriesLocation> notFound, List<ExecutionException> errors) {
        if (!errors.isEmpty()) {
            onError(errors);
        }
        if (loaded.isEmpty() && notFound.isEmpty()) {
            return;
        }
        List<SeriesLocation> found = new ArrayList<>(loaded.size());
        for (LoadableSeries series : loaded) {
            found.add(toLocation(series));
        }
        onSeriesLoaded(found, notFound);
    }

    private static SeriesLocation toLocation(LoadableSeries series) {
        if (series instanceof SeriesLocation) {
            return (SeriesLocation) series;
        }
        SeriesLocation location = new SeriesLocation(series.getKey());
        location.setDataSource(series.getDataSource());
        location.setCount(series.getCount());
        return location;
    }
}
