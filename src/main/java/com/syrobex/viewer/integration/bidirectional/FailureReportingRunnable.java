/*
 * Wraps a command's work so that a RuntimeException it throws is logged with the command ID and
 * then published as a CommandFailedEvent carrying that ID and cause, ending the wait on that
 * command.
 */
package com.syrobex.viewer.integration.bidirectional;

import com.syrobex.lib.logging.Log;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.util.UUID;

/**
 * Runs a command's work; a failure is logged and published so the waiting command ends.
 */
class FailureReportingRunnable implements Runnable {
    private final Log log;
    private final UUID commandId;
    private final Runnable work;
    private final EventBus eventBus;

    FailureReportingRunnable(Log log, UUID commandId, Runnable work, EventBus eventBus) {
        this.log = log;
        this.commandId = commandId;
        this.work = work;
        this.eventBus = eventBus;
    }

    @Override
    public void run() {
        try {
            work.run();
        } catch (RuntimeException e) {
            log.printException("The work of command " + commandId + " failed", e);
            eventBus.publish(new CommandFailedEvent(commandId, e));
        }
    }
}
