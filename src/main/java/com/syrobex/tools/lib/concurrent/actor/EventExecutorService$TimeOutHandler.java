package com.syrobex.tools.lib.concurrent.actor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method (taking the time-out in milliseconds as an int) run by an actor's
 * executor when no event arrived within its poll time-out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventExecutorService$TimeOutHandler {
}
