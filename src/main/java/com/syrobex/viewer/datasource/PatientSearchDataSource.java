package com.syrobex.viewer.datasource;

import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A data source searched through the patient search: finds where the series of a study are kept
 * in that source.
 */
public class PatientSearchDataSource {

    private final DataSource dataSource;

    public PatientSearchDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Finds the series asked for among the rows of the data source. */
    public SeriesLocator getSeriesLocator() {
        return this::locateSeries;
    }

    private TaskController<List<FunctionResultBundle<SeriesLocationRequest, SeriesInfo>>> locateSeries(
            List<SeriesLocationRequest> requests) {
        TaskController.Settable<List<FunctionResultBundle<SeriesLocationRequest, SeriesInfo>>> result =
                new TaskController.Settable<>();
        TaskController<?> search = dataSource.getLocator().findLocations(requests)
                .onSuccess(bundles -> {
                    List<FunctionResultBundle<SeriesLocationRequest, SeriesInfo>> located = new ArrayList<>();
                    for (FunctionResultBundle<com.syrobex.viewer.patientsearch.client.search.SeriesLocation, LoadableSeries> bundle : bundles) {
                        SeriesLocationRequest request = (SeriesLocationRequest) bundle.getFunction();
                        if (bundle.isSuccess()) {
                            located.add(FunctionResultBundle.ofResult(request,
                                    new SeriesInfo(request.getStudyUid(), request.getSeriesUid(), dataSource)));
                        } else {
                            located.add(FunctionResultBundle.ofException(request, bundle.getException()));
                        }
                    }
                    result.set(located);
                })
                .onException(result::setException)
                .onCancel(result::cancel);
        result.addCancellable(search);
        return result;
    }

    /**
     * Looks up where series are kept; one result bundle per request, a failed one for a series
     * the source does not hold.
     */
    public interface SeriesLocator {
        TaskController<List<FunctionResultBundle<SeriesLocationRequest, SeriesInfo>>> locateSeries(
                List<SeriesLocationRequest> requests);
    }
}
