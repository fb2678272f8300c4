package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Callable;

/**
 * A callable that can be asked to stop while it runs.
 */
public interface CancellableCallable<T> extends Callable<T>, Cancellable {
}
