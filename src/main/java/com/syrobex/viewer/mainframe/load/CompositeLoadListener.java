/*
 * Relays the per-function results and failures of composite calls into one shared controller, and
 * ends that controller once handleFinally has run as many times as there are participants. The
 * finish count is the only state kept between calls, so ending works only if the same instance
 * receives handleFinally from every participant.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;

import java.util.List;
import java.util.Map;

/**
 * Feeds the results of the per-data-source loads into one composite controller, and ends it once
 * every load has ended.
 */
class CompositeLoadListener<F, R> implements CompositeCallListener<F, R> {

    private final BasicCompositeTaskController<?> controller;
    private final List<TaskControllerStream<?>> participants;
    private int finishedCount;

    CompositeLoadListener(BasicCompositeTaskController<?> controller, List<TaskControllerStream<?>> participants) {
        this.controller = controller;
        this.participants = participants;
    }

    @Override
    public void handlePartialSuccess(F function, R result) {
        controller.addPartialSuccess(result, function);
    }

    @Override
    public void handlePartialException(F function, Exception exception) {
        controller.addPartialException(exception, function);
    }

    @Override
    public void handleSuccess(Map<F, R> result) {
        // Each result was already passed on as it arrived.
    }

    @Override
    public void handleException(Exception exception) {
        // A failure of a whole call is recorded as a partial exception with no function; it does
        // not end the controller, which still waits for the count.
        controller.addPartialException(exception, null);
    }

    @Override
    public void handleCancel() {
        controller.cancel();
    }

    @Override
    public void handleFinally() {
        boolean allEnded;
        // The increment and the comparison share one lock so participants ending on different
        // threads cannot both miss the last count. With three participants, the third call makes
        // the count 3 and ends the controller; with none, the first call ends it.
        synchronized (this) {
            finishedCount++;
            allEnded = finishedCount >= participants.size();
        }
        if (allEnded) {
            // Called outside the lock so the controller's own work does not hold this listener's
            // monitor.
            controller.finished();
        }
    }
}
