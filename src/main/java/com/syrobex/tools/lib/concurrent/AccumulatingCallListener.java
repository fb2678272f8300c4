/*
 * Wraps a listener, records each partial success of a composite call in a map, and delivers that
 * map on success. Partial callbacks are forwarded only when the target also implements
 * CompositeCallListener. Cancel, exception and finally callbacks pass straight through.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the partial results of a composite call and hands the wrapped listener the whole
 * map of results on success. Partial results are passed on as they come when the wrapped
 * listener is itself a {@link CompositeCallListener}.
 */
public class AccumulatingCallListener<F, R> implements CompositeCallListener<F, R> {

    private final CallListener<? super Map<F, R>> target;
    /**
     * Insertion order is kept; a repeated function keeps its first position but takes the newer
     * result.
     */
    private final Map<F, R> accumulated = new LinkedHashMap<F, R>();

    public AccumulatingCallListener(CallListener<? super Map<F, R>> target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    private CompositeCallListener<F, R> compositeTarget() {
        // The cast is unchecked because the generic types cannot be verified at run time; null
        // means partial callbacks are not forwarded.
        Object wrapped = target;
        return wrapped instanceof CompositeCallListener ? (CompositeCallListener<F, R>) wrapped : null;
    }

    @Override
    public synchronized void handlePartialSuccess(F function, R result) {
        accumulated.put(function, result);
        CompositeCallListener<F, R> composite = compositeTarget();
        if (composite != null) {
            composite.handlePartialSuccess(function, result);
        }
    }

    @Override
    public void handlePartialException(F function, Exception exception) {
        // Failed parts are forwarded but never recorded in the map.
        CompositeCallListener<F, R> composite = compositeTarget();
        if (composite != null) {
            composite.handlePartialException(function, exception);
        }
    }

    @Override
    public void handleSuccess(Map<F, R> result) {
        Map<F, R> all;
        // The final results overwrite partial ones for the same key. For example, partials {a:1}
        // and a result {a:2,b:3} give {a:2,b:3}. The copy is made under the lock, so the target is
        // called outside the lock and receives a snapshot.
        synchronized (this) {
            if (result != null) {
                accumulated.putAll(result);
            }
            all = new LinkedHashMap<F, R>(accumulated);
        }
        target.handleSuccess(all);
    }

    @Override
    public void handleException(Exception exception) {
        target.handleException(exception);
    }

    @Override
    public void handleCancel() {
        target.handleCancel();
    }

    @Override
    public void handleFinally() {
        target.handleFinally();
    }
}
