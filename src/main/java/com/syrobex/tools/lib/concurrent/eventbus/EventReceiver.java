package com.syrobex.tools.lib.concurrent.eventbus;

/**
 * Receives the events an {@link EventBus} delivers for the types it subscribed to.
 */
@FunctionalInterface
public interface EventReceiver {

    void onMessage(Object event);
}
