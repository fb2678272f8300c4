package com.syrobex.viewer.datasource;

import MelvaVo.LoadCallback;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.util.List;

/**
 * Fetches series that could not be located: they are asked for again, as a whole, through the
 * load callback, added to the current frame.
 */
public final class SeriesFetcher {
    private SeriesFetcher() {
    }

    public static void fetch(ViewerSession session, List<DataModel> models, LoadCallback callback) {
        ViewerLog.info("Fetching " + models.size() + " series for session " + session.getUsername());
        callback.load(models, LoadRequestType.ADD_TO_CURRENT);
    }
}
