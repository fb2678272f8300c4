package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import MelvaVo.FrameElement;
import MelvaVo.SeriesLoadCallback;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.dicomsearch.SeriesLoadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads series data models of a session into the frame the load request asks for.
 */
public final class LoadExecutor {

    private LoadExecutor() {
    }

    /**
     * Loads the models that come from one of the data sources into the frame chosen for the
     * request, bound to the work item of the first model; the located series are laid out there.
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
        ViewingFrame frame = WorkflowFrameLoader.openFrame(session.getMainframeModel(), context,
                WorkflowFrameLoader.getWorkflowItemId(toLoad.get(0)));
        if (frame == null) {
            return;
        }
        // The frame's search listeners hear of the series found for it (the query is not known here).
        frame.fireSeriesFound(toLoad, ImmutableList.of());
        // The frame's elements that load series of their own (e.g. report documents) take part.
        for (FrameElement element : frame.getFrameElements()) {
            if (element instanceof SeriesLoadHandler) {
                ((SeriesLoadHandler) element).load(frame, context.getRequestType(), toLoad, ImmutableList.of());
            }
        }
        // Series added to the current frame load into the frame chosen above, as any load there.
        LoadContext into = context.getRequestType() == LoadRequestType.ADD_TO_CURRENT
                ? new LoadContext(LoadRequestType.LOAD_IN_CURRENT, context.getRequestor()) : context;
        LoaderUtilities.loadInContext(context, toLoad, new SeriesLoadCallback(frame, into,
                ImmutableMap.copyOf(LoaderUtilities.indexByUid(toLoad)), null, ImmutableList.copyOf(toLoad),
                LoaderUtilities.createSessionListener(session)));
    }
}
