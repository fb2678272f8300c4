package GuiUtilities.Worker;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.util.concurrent.Callable;

/**
 * Background work that reports its progress to a meter and hears how it ended: {@link #call()}
 * runs on a background thread, the handlers on the event dispatch thread.
 */
public abstract class ProgressMeterWorker implements Callable<Object> {
    private volatile ProgressMeter progressMeter = ProgressMeter.NULL_PROGRESS_METER;

    /**
     * @return the meter showing this work's progress
     */
    protected ProgressMeter getProgressMeter() {
        return progressMeter;
    }

    void setProgressMeter(ProgressMeter meter) {
        progressMeter = meter;
    }

    /** The user cancelled the work. */
    public abstract void handleCancel();

    /** The work ended with the value {@link #call()} returned. */
    public abstract void handleSuccess(Object returnValue);

    /** The work failed. */
    public abstract void handleException(Exception e);
}
