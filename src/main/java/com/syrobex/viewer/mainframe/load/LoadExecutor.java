package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads series data models of a session into the frame the load request asks for.
 */
public final class LoadExecutor {

    private LoadExecutor() {
    }

    /**
     * Loads the models that come from one of the data sources; the loaded series are opened in
     * the frame chosen for the request.
     */
    public static void load(ViewerSession session, LoadContext context, List<DataModel> models, List<DataSource> dataSources) {
        List<DataModel> toLoad = new ArrayList<>();
        for (DataModel model : models) {
            Object source = model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
            if (source == null || dataSources.contains(source)) {
                toLoad.add(model);
            }
        }
        if (toLoad.isEmpty()) {
            return;
        }
        ViewingFrame frame = LoaderUtilities.selectFrame(context.getRequestType(), session.getMainframeModel());
        LoaderUtilities.loadInContext(context, toLoad, new FrameLoadHandler(session, frame));
    }
}
