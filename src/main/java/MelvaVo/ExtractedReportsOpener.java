/*
 * Handles the result of extracting report files. On success it opens the files, unless the shared
 * cancellable was cancelled or the list is empty. A failure of either the extraction or the
 * opening is logged.
 */
package MelvaVo;

import Viewer.Util.ViewerLog;

import com.google.common.collect.ImmutableList;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.io.File;

/**
 * Opens the report files once they are extracted, unless the load was cancelled meanwhile.
 */
class ExtractedReportsOpener extends CallAdapter<ImmutableList<File>> {
    private final CompositeCancellable cancellable;

    ExtractedReportsOpener(CompositeCancellable cancellable) {
        this.cancellable = cancellable;
    }

    @Override
    public void handleSuccess(ImmutableList<File> reports) {
        if (cancellable.isCancelled() || reports.isEmpty()) {
            return;
        }
        // The launch's handle joins the same composite, so cancelling the load also cancels the
        // opening. It runs on the calling thread.
        cancellable.add(CallableUtilities.execute(ReportSeriesLauncher.createLaunchTask(reports), new CallAdapter<Void>() {
            @Override
            public void handleException(Exception exception) {
                ViewerLog.error("Cannot open a report document", exception);
            }
        }, Invoker.SAME_THREAD_INVOKER));
    }

    @Override
    public void handleException(Exception exception) {
        ViewerLog.error("Cannot load the report documents", exception);
    }
}
