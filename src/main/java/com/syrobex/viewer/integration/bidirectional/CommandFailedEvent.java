package com.syrobex.viewer.integration.bidirectional;

import java.util.UUID;

/**
 * Published on the bus when the work of a command fails, so the command waiting for its outcome
 * ends at once.
 */
public class CommandFailedEvent {
    private final UUID commandId;
    private final Throwable cause;

    public CommandFailedEvent(UUID commandId, Throwable cause) {
        this.commandId = commandId;
        this.cause = cause;
    }

    public UUID getCommandId() {
        return commandId;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "CommandFailed[" + commandId + ": " + cause + "]";
    }
}
