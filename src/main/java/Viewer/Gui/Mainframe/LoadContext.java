package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import com.google.common.collect.ImmutableSet;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.mainframe.load.LoadRequestType;

import java.awt.Window;

/**
 * One load into a viewing window: where it goes, the window that asked for it, the running load
 * task, the patient and the series loaded so far. Closing the context cancels its task.
 */
public class LoadContext implements LoadedSeriesTarget {

    private final LoadRequestType requestType;
    private final Window requestor;
    private TaskController task;
    private String patientName;
    private ImmutableSet<LoadedSeriesInfo> series = ImmutableSet.of();
    private boolean closed;

    public LoadContext(LoadRequestType requestType) {
        this(requestType, null);
    }

    public LoadContext(LoadRequestType requestType, Window requestor) {
        this.requestType = requestType;
        this.requestor = requestor;
    }

    @Override
    public LoadRequestType getRequestType() {
        return requestType;
    }

    public LoadRequestType getLoadRequestType() {
        return requestType;
    }

    /** The window that asked for the load, or null. */
    public Window getRequestor() {
        return requestor;
    }

    public synchronized void setTask(TaskController task) {
        this.task = task;
        if (closed && task != null) {
            task.cancel();
        }
    }

    public synchronized TaskController getTask() {
        return task;
    }

    public synchronized void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public synchronized String getPatientName() {
        return patientName;
    }

    @Override
    public synchronized void setSeries(ImmutableSet<LoadedSeriesInfo> series) {
        this.series = series;
    }

    public synchronized ImmutableSet<LoadedSeriesInfo> getSeries() {
        return series;
    }

    /** Ends the load: a task still running is cancelled. */
    public synchronized void close() {
        if (closed) {
            return;
        }
        closed = true;
        if (task != null) {
            ViewerLog.info("Closing load context " + requestType + ", cancelling its task");
            task.cancel();
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
