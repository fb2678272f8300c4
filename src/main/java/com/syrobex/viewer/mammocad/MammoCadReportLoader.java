/*
 * Loads Mammography CAD structured reports for a set of data models in two stages: first
 * LoaderUtilities loads the source files and reports to an accumulating listener, then loadReports
 * runs a ReportLoadTask in the background to parse the reports. The static load method builds the
 * loader, starts the first stage and returns the BasicCompositeTaskController. That controller
 * receives every parsed report or error, and it is marked finished when the report task ends.
 */
package com.syrobex.viewer.mammocad;

import MelvaVo.DefaultMammoCadParser;
import MelvaVo.MammoCadParser;

import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;

import java.util.List;

import org.apache.commons.collections.Predicate;

public class MammoCadReportLoader {

    // Mammography CAD SR SOP Class UID
    static final Predicate mammoCadSrFilter = sopClassPredicate("1.2.840.10008.5.1.4.1.1.88.50");

    final ViewerSession session;
    private final List<DataModel> dataModels;
    /**
     * Returned to callers as the handle for cancelling the load; ReportLoadTask posts results into
     * it and loadReports marks it finished.
     */
    final BasicCompositeTaskController taskController;

    public static Cancellable load(ViewerSession session, List<DataModel> dataModels, CompositeCallListener listener) {
        MammoCadReportLoader loader = new MammoCadReportLoader(session, dataModels, listener);
        loader.execute();
        return loader.taskController;
    }

    /**
     * Field initializers run before the constructor body, so the parser is already set when the
     * constructor hands this to LoadTaskCanceller.
     */
    final MammoCadParser reportParser = new DefaultMammoCadParser();

    /**
     * Holds the null instance until execute replaces it with the file-loading task.
     */
    Cancellable loadTask = Cancellable.NULL_INSTANCE;

    private MammoCadReportLoader(
            ViewerSession session,
            List<DataModel> dataModels,
            CompositeCallListener listener) {
        this.session = session;
        this.dataModels = dataModels;
        // Listener callbacks from the controller are delivered on the event thread.
        taskController = new BasicCompositeTaskController<>(createCompositeTask(), listener,
                Invoker.EVENT_THREAD_INVOKER);
    }

    private void execute() {
        loadTask = LoaderUtilities.loadFiles(dataModels, createAccumulatingListener());
    }

    private CompositeCallListener createAccumulatingListener() {
        return new AccumulatingCallListener<>(new SourceLoadListener(this));
    }

    /**
     * Exceptions escaping the task are only logged, and finished is called on the controller
     * whatever the outcome; both callbacks run on the event thread.
     */
    Cancellable loadReports(List<LoadableSeries> datasources) {
        return CallableUtilities.executeAsync(new ReportLoadTask(this, datasources))
                .onException(e -> ViewerLog.logError("Unexpected exception while loading/parsing Mammo CAD report", e))
                .onFinally(taskController::finished)
                .setInvoker(Invoker.EVENT_THREAD_INVOKER);
    }

    private Cancellable createCompositeTask() {
        return new LoadTaskCanceller(this);
    }

    private static Predicate sopClassPredicate(final String sopClassUid) {
        return new SopClassPredicate(sopClassUid);
    }
}
