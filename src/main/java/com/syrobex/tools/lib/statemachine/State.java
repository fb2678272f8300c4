package com.syrobex.tools.lib.statemachine;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a state and its parent state ("top" is the root).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface State {

    String name();

    String parent() default "top";
}
