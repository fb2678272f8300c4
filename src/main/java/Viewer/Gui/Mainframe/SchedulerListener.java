package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

/**
 * Logs the errors of the application's background tasks, so that a failed task does not pass
 * unnoticed.
 */
class SchedulerListener implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        ViewerLog.error("Background task failed on thread " + thread.getName(), error);
    }
}
