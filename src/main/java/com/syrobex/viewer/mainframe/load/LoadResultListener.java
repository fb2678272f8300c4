package com.syrobex.viewer.mainframe.load;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;

import java.util.Collection;
import java.util.Map;

/**
 * Turns the results of a load from several data sources into one list of loaded files for the
 * load's controller: all sources' files when accumulating, else those of the first source.
 */
class LoadResultListener implements CallListener<Map> {

    private final boolean accumulating;
    private final TaskControllerHelper<ImmutableList<Object>> helper;

    @SuppressWarnings("unchecked")
    LoadResultListener(boolean accumulating, TaskControllerHelper helper) {
        this.accumulating = accumulating;
        this.helper = helper;
    }

    @Override
    public void handleSuccess(Map result) {
        ImmutableList.Builder<Object> files = ImmutableList.builder();
        for (Object value : result.values()) {
            if (value instanceof Collection) {
                files.addAll((Collection<?>) value);
            } else if (value != null) {
                files.add(value);
            }
            if (!accumulating) {
                break;
            }
        }
        helper.complete(files.build());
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
