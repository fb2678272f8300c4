package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Told when the series of a request have been located, or could not be.
 */
public interface SeriesLoadListener {

    void onSeriesLoaded(List<SeriesLocation> foundSeries, List<SeriesLocation> notFoundSeries);

    void onError(List<ExecutionException> errors);
}
