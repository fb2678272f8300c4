package com.syrobex.viewer.mainframe.load;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;

import java.util.Map;

/**
 * Turns the results of a search on several data sources into one list of data models for the
 * search's controller: all sources' models when accumulating, else those of the first source
 * that found any.
 */
class SearchResultListener implements CallListener<Map> {

    private final boolean accumulating;
    private final TaskControllerHelper<ImmutableList<DataModel>> helper;

    @SuppressWarnings("unchecked")
    SearchResultListener(boolean accumulating, TaskControllerHelper helper) {
        this.accumulating = accumulating;
        this.helper = helper;
    }

    @Override
    public void handleSuccess(Map result) {
        ImmutableList.Builder<DataModel> models = ImmutableList.builder();
        for (Object value : result.values()) {
            if (!(value instanceof SearchResults)) {
                continue;
            }
            ImmutableList<DataModel> found = ((SearchResults) value).getModels();
            models.addAll(found);
            if (!accumulating && !found.isEmpty()) {
                break;
            }
        }
        helper.complete(models.build());
    }

    @Override
    public void handleException(Exception exception) {
        helper.fail(exception);
    }

    @Override
    public void handleCancel() {
        helper.getTaskController().cancel();
    }

    @Override
    public void handleFinally() {
        // The controller is completed, failed or cancelled above.
    }
}
