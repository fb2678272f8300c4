/*
 * Hooks presentation-state auto-loading into series search. skipLoad never skips anything and
 * returns the null cancellable. startPresentationLoad passes the series data models and the
 * controller to PresentationStateLoader and returns the started task, so the caller can cancel it.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceItem;
import com.syrobex.viewer.dicomsearch.DicomSearchHandler;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Intercepts series loading to handle presentation state auto-load.
 */
public class PresentationSearchHandler implements DicomSearchHandler {

    private final PresentationViewingFrameController controller;

    PresentationSearchHandler(PresentationViewingFrameController controller) {
        this.controller = controller;
    }

    @Override
    public Cancellable skipLoad(ViewingFrame viewFrame, LoadRequestType loadRequestType,
            List<DataModel> loadedData, List<DataSourceItem> dataSourceItems) {
        return Cancellable.NULL_INSTANCE;
    }

    @Override
    public Cancellable startPresentationLoad(ViewingFrame viewFrame,
            List<DataModel> seriesDataModels, List<DataSourceItem> dataSourceItems) {
        return PresentationStateLoader.loadPresentationStates(controller, seriesDataModels);
    }

}
