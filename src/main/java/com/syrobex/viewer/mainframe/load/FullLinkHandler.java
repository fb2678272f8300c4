package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.CompositeCallListener;

import java.util.Map;

/**
 * Passes each result of a load to the handler that places the loaded files, and tells it when the
 * load has ended.
 */
class FullLinkHandler<F, R> implements CompositeCallListener<F, R> {

    private final ManualStackingHandler handler;

    FullLinkHandler(ManualStackingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void handlePartialSuccess(F function, R result) {
        handler.fileLoaded(function instanceof com.syrobex.viewer.datasource.InitialisationPerformer ? function : result);
    }

    @Override
    public void handlePartialException(F function, Exception exception) {
        handler.loadFailed(function, exception);
    }

    @Override
    public void handleSuccess(Map<F, R> result) {
        // Every result was handled as it arrived.
    }

    @Override
    public void handleException(Exception exception) {
        handler.loadFailed("load", exception);
    }

    @Override
    public void handleCancel() {
        // A cancelled load opens what was loaded before the cancel, in handleFinally.
    }

    @Override
    public void handleFinally() {
        handler.loadEnded();
    }
}
