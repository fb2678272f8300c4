package com.syrobex.viewer.dicomsearch;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceEntry;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Takes part in prefetching and loading the studies and series a frame opens.
 */
public interface SeriesLoadHandler {
    Cancellable prefetch(ViewingFrame source, List<DataModel> studyValues, List<DataSourceEntry> seriesModels);

    Cancellable load(ViewingFrame source, LoadRequestType loadMode, List<DataModel> studyValues, List<DataSourceEntry> seriesModels);
}
