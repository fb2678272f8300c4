package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceQuery;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Told when series found by a search are asked to load, and when a search finds new series.
 */
public interface DicomSearchListener {
    Cancellable onLoadRequested(ViewingFrame mainFrame, LoadRequestType reason, List<DataModel> series, List<DataSourceQuery> currentResults);

    Cancellable onSeriesFound(ViewingFrame mainFrame, List<DataModel> newSeriesModels, List<DataSourceQuery> newSearchCriteria);
}
