package com.syrobex.viewer.mainframe.load;

import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Receives the outcome of a load started through {@link LoaderUtilities}, once the load has ended
 * (not after a cancel): the series that loaded, the requested series that no data source located,
 * and the errors. Series and file load listeners take it through their own callbacks.
 */
public interface LoadEndListener {

    /**
     * @param loaded the loadable series the load gave, in the order they came
     * @param notFound the requested series for which no data source gave anything
     * @param errors the failures of the load
     */
    void loadEnded(List<LoadableSeries> loaded, List<SeriesLocation> notFound, List<ExecutionException> errors);
}
