package com.syrobex.tools.lib.concurrent;

import java.awt.EventQueue;

/**
 * A {@link CallListener} whose success and failure callbacks always run on the Swing event
 * thread, whatever thread delivers them.
 */
public abstract class AbstractCallListener<T> implements CallListener<T> {

    protected abstract void onSuccessEDT(T result);

    protected abstract void onFailureEDT(Throwable error);

    /** Called on the event thread when the call was cancelled; does nothing unless overridden. */
    protected void onCancelEDT() {
        // cancellation needs no action unless a subclass says so
    }

    @Override
    public final void handleSuccess(final T result) {
        onEdt(() -> onSuccessEDT(result));
    }

    @Override
    public final void handleException(final Exception exception) {
        onEdt(() -> onFailureEDT(exception));
    }

    @Override
    public final void handleCancel() {
        onEdt(this::onCancelEDT);
    }

    @Override
    public void handleFinally() {
        // the outcome callbacks above carry all the work
    }

    private static void onEdt(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }
}
