package com.syrobex.tools.lib.concurrent;

import java.util.Map;

/**
 * Listens to a composite call made of several functions (requests): each function's result or
 * exception arrives as it ends, then the map of all results by function on success, then finally.
 */
public interface CompositeCallListener<F, R> extends CallListener<Map<F, R>> {

    /** A listener ignoring everything. */
    CompositeCallListener NULL_LISTENER = new CompositeCallListener<Object, Object>() {
        @Override
        public void handlePartialSuccess(Object function, Object result) {
            // ignored on purpose
        }

        @Override
        public void handlePartialException(Object function, Exception exception) {
            // ignored on purpose
        }

        @Override
        public void handleSuccess(Map<Object, Object> result) {
            // ignored on purpose
        }

        @Override
        public void handleException(Exception exception) {
            // ignored on purpose
        }

        @Override
        public void handleCancel() {
            // ignored on purpose
        }

        @Override
        public void handleFinally() {
            // ignored on purpose
        }
    };

    void handlePartialSuccess(F function, R result);

    void handlePartialException(F function, Exception exception);

    /**
     * Feeds every bundle of the stream to the listener as a partial result, then its end: the
     * map of results on completion, a cancel if cancelled, and finally. Returns the stream.
     */
    static <F, R, S extends TaskControllerStream<FunctionResultBundle<F, R>>> S addCompositeCallListenerTo(
            S stream, final CompositeCallListener<F, R> listener) {
        stream.addStreamListener(new TaskControllerStream.StreamListener<FunctionResultBundle<F, R>>() {
            private final Map<F, R> results = new java.util.LinkedHashMap<F, R>();

            @Override
            public void onValue(FunctionResultBundle<F, R> bundle) {
                if (bundle.isSuccess()) {
                    results.put(bundle.getFunction(), bundle.getResult());
                    listener.handlePartialSuccess(bundle.getFunction(), bundle.getResult());
                } else {
                    Throwable cause = bundle.getException();
                    listener.handlePartialException(bundle.getFunction(),
                            cause instanceof Exception ? (Exception) cause : new Exception(cause));
                }
            }

            @Override
            public void onEnd(boolean cancelled, Exception failure) {
                try {
                    if (cancelled) {
                        listener.handleCancel();
                    } else if (failure != null) {
                        listener.handleException(failure);
                    } else {
                        listener.handleSuccess(results);
                    }
                } finally {
                    listener.handleFinally();
                }
            }
        });
        return stream;
    }
}
