/*
 * Receives every bus event for one command and settles that command's future. A CommandFailedEvent
 * carrying the command's id sets a FAILURE outcome; any other event is offered to the matcher, and
 * its outcome, if present, is set.
 */
package com.syrobex.viewer.integration.bidirectional;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.logging.Log;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorCode;
import com.syrobex.viewer.integration.bidirectional.datamodel.ErrorResult;
import com.syrobex.viewer.integration.bidirectional.datamodel.Outcome;

import java.util.UUID;

/**
 * Completes a command's promise from the bus: with the outcome the matcher reads from an event,
 * or with a failure when the command's work failed.
 */
class OutcomeReceiver implements EventReceiver {
    private final Log log;
    private final UUID commandId;
    private final SettableFuture<Outcome> promise;
    private final OutcomeMatcher outcomeMatcher;

    OutcomeReceiver(Log log, UUID commandId, SettableFuture<Outcome> promise, OutcomeMatcher outcomeMatcher) {
        this.log = log;
        this.commandId = commandId;
        this.promise = promise;
        this.outcomeMatcher = outcomeMatcher;
    }

    @Override
    public void onMessage(Object event) {
        // Failure events of other commands return here, so they never reach the matcher.
        if (event instanceof CommandFailedEvent) {
            if (commandId.equals(((CommandFailedEvent) event).getCommandId())) {
                log.printTrace("Work failed for command " + commandId);
                // Reported as FAILURE with INTERNAL_ERROR.
                promise.set(new Outcome(Outcome.Status.FAILURE, new ErrorResult(ErrorCode.INTERNAL_ERROR)));
            }
            return;
        }
        // A SettableFuture accepts only its first value, so later outcomes for the same command
        // are ignored.
        outcomeMatcher.apply(event).ifPresent(value -> {
            log.printTrace("Outcome " + value + " for command " + commandId);
            promise.set(value);
        });
    }
}
