package com.syrobex.viewer.mammocad;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.datasource.LoadableSeries;

import java.util.ArrayList;
import java.util.Map;

/**
 * Once the data models' sources are loaded, starts reading the CAD reports from them; a failed or
 * cancelled load ends the loader's task.
 */
class SourceLoadListener extends CallAdapter<Map<LoadableSeries, Object>> {

    private final MammoCadReportLoader owner;

    SourceLoadListener(MammoCadReportLoader owner) {
        this.owner = owner;
    }

    @Override
    public void handleSuccess(Map<LoadableSeries, Object> result) {
        owner.loadTask = owner.loadReports(new ArrayList<LoadableSeries>(result.keySet()));
    }

    @Override
    public void handleException(Exception exception) {
        owner.taskController.fail(exception);
    }

    @Override
    public void handleCancel() {
        owner.taskController.finished();
    }
}
