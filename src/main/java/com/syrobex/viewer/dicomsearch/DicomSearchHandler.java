package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceItem;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Takes part in loading series found by a search: for data that is not loaded itself, and to
 * start loading the presentations of the loaded series.
 */
public interface DicomSearchHandler {
    Cancellable skipLoad(ViewingFrame viewFrame, LoadRequestType loadRequestType, List<DataModel> loadedData, List<DataSourceItem> dataSourceItems);

    Cancellable startPresentationLoad(ViewingFrame viewFrame, List<DataModel> seriesDataModels, List<DataSourceItem> dataSourceItems);
}
