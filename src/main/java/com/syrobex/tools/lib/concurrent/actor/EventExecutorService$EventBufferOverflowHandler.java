package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method (taking the event) run by an actor's executor when an event does not
 * fit in its full buffer.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventExecutorService$EventBufferOverflowHandler {
}
