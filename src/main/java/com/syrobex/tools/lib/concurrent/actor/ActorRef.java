package com.syrobex.tools.lib.concurrent.actor;

/**
 * A handle to send events to one actor directly.
 */
public interface ActorRef {

    /** Queues the event for the actor. */
    void tell(Object event);
}
