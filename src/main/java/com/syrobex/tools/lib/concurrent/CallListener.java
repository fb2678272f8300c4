/*
 * Defines the four callbacks through which a call's outcome arrives, plus a builder that assembles
 * a listener from lambdas. Every builder field starts as a no-op, so a built listener can take any
 * callback whether or not it was set. build() copies the current fields into locals, so setter
 * calls made on the same builder afterwards do not change listeners built earlier.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.function.Consumer;

/**
 * Receives the outcome of a call: exactly one of success, exception or cancel, then finally.
 */
public interface CallListener<T> {

    void handleSuccess(T result);

    void handleException(Exception exception);

    void handleCancel();

    void handleFinally();

    /**
     * The type argument is usually written out, as in CallListener.<T>builder(), because nothing
     * in the call lets the compiler infer it.
     */
    static <T> Builder<T> builder() {
        return new Builder<T>();
    }

    /**
     * Builds a listener from callbacks; a callback not given does nothing.
     */
    final class Builder<T> {
        /**
         * Empty lambdas rather than null, so a callback that was never set does nothing when
         * called.
         */
        private Consumer<? super T> onSuccess = result -> { };
        private Consumer<? super Exception> onException = exception -> { };
        private Runnable onCancel = () -> { };
        private Runnable onFinally = () -> { };

        public Builder<T> onSuccess(Consumer<? super T> consumer) {
            this.onSuccess = consumer;
            return this;
        }

        public Builder<T> onException(Consumer<? super Exception> consumer) {
            this.onException = consumer;
            return this;
        }

        public Builder<T> onCancel(Runnable runnable) {
            this.onCancel = runnable;
            return this;
        }

        public Builder<T> onFinally(Runnable runnable) {
            this.onFinally = runnable;
            return this;
        }

        public CallListener<T> build() {
            // Copying into finals pins the callbacks: the anonymous listener never reads the
            // builder's fields again.
            final Consumer<? super T> success = onSuccess;
            final Consumer<? super Exception> exception = onException;
            final Runnable cancel = onCancel;
            final Runnable last = onFinally;
            return new CallListener<T>() {
                @Override
                public void handleSuccess(T result) {
                    success.accept(result);
                }

                @Override
                public void handleException(Exception e) {
                    exception.accept(e);
                }

                @Override
                public void handleCancel() {
                    cancel.run();
                }

                @Override
                public void handleFinally() {
                    last.run();
                }
            };
        }
    }
}
