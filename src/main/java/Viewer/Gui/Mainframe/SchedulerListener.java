package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;

/**
 * Logs the runs of the application's background tasks, and their failures, so that a failed task
 * does not pass unnoticed.
 */
class SchedulerListener implements BackgroundTaskScheduler.Listener {

    @Override
    public void taskStarted(Runnable task) {
        ViewerLog.debug("Background task started: " + task);
    }

    @Override
    public void taskFinished(Runnable task) {
        ViewerLog.debug("Background task finished: " + task);
    }

    @Override
    public void taskFailed(Runnable task, Throwable error) {
        ViewerLog.error("Background task failed: " + task, error);
    }
}
