/*
 * Runs a load on the Swing event thread. It copies the model and data-source lists, then calls
 * LoadExecutor directly when already on that thread, or queues the call otherwise.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Hands a load to the event thread, where frames are chosen and opened.
 */
public final class LoadDispatcher {

    private LoadDispatcher() {
    }

    public static void load(final ViewerSession session, final LoadContext context, List<DataModel> models,
            List<DataSource> dataSources) {
        // The lists are copied before a possible invokeLater, so later changes the caller makes to
        // its own lists do not reach the queued load.
        final List<DataModel> modelsCopy = new ArrayList<>(models);
        final List<DataSource> sourcesCopy = new ArrayList<>(dataSources);
        Runnable load = () -> LoadExecutor.load(session, context, modelsCopy, sourcesCopy);
        // On the event thread the load runs at once, so it has finished when this method returns.
        if (SwingUtilities.isEventDispatchThread()) {
            load.run();
        } else {
            SwingUtilities.invokeLater(load);
        }
    }
}
