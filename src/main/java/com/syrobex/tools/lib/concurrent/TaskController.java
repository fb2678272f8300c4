/*
 * Defines a future-like handle for a running call and Settable, a one-shot state machine moving
 * from RUNNING to exactly one of SUCCEEDED, FAILED or CANCELLED. The code running the call ends it
 * with set, setException or cancel; the first of these wins and later ones are ignored. Ending
 * releases a latch for blocked get callers, then each registered listener receives the outcome
 * through the invoker current at that moment, while listeners added afterwards receive it at once.
 * Cancellables registered on a controller are cancelled with it, which is how mapResult ties a
 * derived controller back to its source.
 */
package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Controls a running call: its result can be waited for as a {@link Future}, callbacks can be
 * added for its outcome (they run through the controller's {@link Invoker}), and it can be
 * cancelled.
 */
public interface TaskController<T> extends Future<T>, Cancellable {

    TaskController<T> onSuccess(Consumer<? super T> consumer);

    TaskController<T> onException(Consumer<? super Exception> consumer);

    TaskController<T> onCancel(Runnable runnable);

    TaskController<T> onFinally(Runnable runnable);

    /** Adds a listener that gets the outcome; if the call is over, it gets it at once. */
    TaskController<T> addListener(CallListener<? super T> listener);

    /** Sets the invoker through which the callbacks not yet delivered run. */
    TaskController<T> setInvoker(Invoker invoker);

    /** Logs the exception of the call, if it fails. */
    TaskController<T> logException();

    /**
     * A controller for this call's result passed through the function: it succeeds with the
     * mapped value, fails when this call or the function fails, and is cancelled with this call;
     * cancelling it cancels this call.
     */
    default <R> TaskController<R> mapResult(java.util.function.Function<? super T, ? extends R> function) {
        // The derived controller keeps the default same-thread invoker.
        final Settable<R> mapped = new Settable<R>();
        // Cancelling mapped cancels this call, whose onCancel then calls mapped.cancel() again; by
        // then mapped's cancellables are cleared, so the chain stops and the first finish wins.
        mapped.addCancellable(this);
        addListener(CallListener.<T>builder()
                .onSuccess(value -> {
                    R out;
                    try {
                        out = function.apply(value);
                    } catch (RuntimeException e) {
                        mapped.setException(e);
                        return;
                    }
                    // Outside the try, so an exception thrown by mapped's own listeners is not
                    // taken for a failure of the function.
                    mapped.set(out);
                })
                .onException(mapped::setException)
                .onCancel(mapped::cancel)
                .build());
        return mapped;
    }

    /**
     * A controller whose outcome is set by the code running the call.
     */
    class Settable<T> implements TaskController<T> {

        private enum Status { RUNNING, SUCCEEDED, FAILED, CANCELLED }

        /**
         * Counted down once, by the first finish, releasing every get() waiting on it.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private final List<CallListener<? super T>> listeners = new ArrayList<CallListener<? super T>>();
        private final List<Cancellable> cancellables = new ArrayList<Cancellable>();
        /**
         * Volatile because setInvoker may run on another thread than deliver, which reads it
         * without the lock.
         */
        private volatile Invoker invoker = Invoker.SAME_THREAD_INVOKER;
        private Status status = Status.RUNNING;
        private T result;
        private Exception exception;

        public Settable() {
        }

        public Settable(Invoker invoker) {
            this.invoker = invoker;
        }

        /** Adds work that is cancelled together with this controller. */
        public void addCancellable(Cancellable cancellable) {
            boolean cancelNow;
            synchronized (this) {
                // After a cancel, a new cancellable is cancelled at once; after success or failure
                // it is stored but never called, since cancel() returns early once the status has
                // left RUNNING.
                cancelNow = status == Status.CANCELLED;
                if (!cancelNow) {
                    cancellables.add(cancellable);
                }
            }
            if (cancelNow) {
                cancellable.cancel();
            }
        }

        /** Ends the call with a result; ignored if it ended already. */
        public void set(T value) {
            finish(Status.SUCCEEDED, value, null);
        }

        /** Ends the call with an exception; ignored if it ended already. */
        public void setException(Exception e) {
            finish(Status.FAILED, null, e);
        }

        @Override
        public void cancel() {
            List<Cancellable> toCancel;
            synchronized (this) {
                // Only a running call can be cancelled; a second cancel, or one after set, does
                // nothing.
                if (status != Status.RUNNING) {
                    return;
                }
                toCancel = new ArrayList<Cancellable>(cancellables);
                cancellables.clear();
            }
            // If the call sets a result or exception while these run, that outcome wins and the
            // finish(CANCELLED) below is ignored.
            for (Cancellable cancellable : toCancel) {
                cancellable.cancel();
            }
            finish(Status.CANCELLED, null, null);
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean running;
            synchronized (this) {
                // Reports whether the call was running when checked; mayInterruptIfRunning is
                // ignored, since stopping work is left to the cancellables.
                running = status == Status.RUNNING;
            }
            cancel();
            return running;
        }

        private void finish(Status newStatus, T value, Exception e) {
            List<CallListener<? super T>> toNotify;
            synchronized (this) {
                if (status != Status.RUNNING) {
                    return;
                }
                status = newStatus;
                result = value;
                exception = e;
                // Listeners are copied and cleared under the lock and called after it is released,
                // so each is notified once and their code never runs under this monitor.
                toNotify = new ArrayList<CallListener<? super T>>(listeners);
                listeners.clear();
                cancellables.clear();
            }
            // Counted down before listeners run, so get() returns even if a listener blocks or
            // throws.
            done.countDown();
            for (CallListener<? super T> listener : toNotify) {
                deliver(listener);
            }
        }

        private void deliver(final CallListener<? super T> listener) {
            final Status outcome;
            final T value;
            final Exception e;
            // The status is final by now, so this snapshot is the definitive outcome.
            synchronized (this) {
                outcome = status;
                value = result;
                e = exception;
            }
            // The invoker is read at delivery time, so a setInvoker before the end decides where
            // callbacks run; EVENT_THREAD_INVOKER queues them on the Swing event thread.
            invoker.invoke(() -> {
                try {
                    switch (outcome) {
                    case SUCCEEDED:
                        listener.handleSuccess(value);
                        break;
                    case FAILED:
                        listener.handleException(e);
                        break;
                    // Covers CANCELLED only: deliver is called just after the status has left
                    // RUNNING.
                    default:
                        listener.handleCancel();
                        break;
                    }
                } finally {
                    // Runs even if the outcome callback throws.
                    listener.handleFinally();
                }
            });
        }

        @Override
        public TaskController<T> addListener(CallListener<? super T> listener) {
            boolean over;
            synchronized (this) {
                // With the same-thread invoker, a listener added after the end is called
                // synchronously inside addListener.
                over = status != Status.RUNNING;
                if (!over) {
                    listeners.add(listener);
                }
            }
            if (over) {
                deliver(listener);
            }
            return this;
        }

        @Override
        public TaskController<T> onSuccess(final Consumer<? super T> consumer) {
            // Each on* call adds its own listener, so onSuccess then onFinally registers two
            // listeners whose unused callbacks are no-ops.
            return addListener(CallListener.<T>builder().onSuccess(consumer).build());
        }

        @Override
        public TaskController<T> onException(final Consumer<? super Exception> consumer) {
            return addListener(CallListener.<T>builder().onException(consumer).build());
        }

        @Override
        public TaskController<T> onCancel(Runnable runnable) {
            return addListener(CallListener.<T>builder().onCancel(runnable).build());
        }

        @Override
        public TaskController<T> onFinally(Runnable runnable) {
            return addListener(CallListener.<T>builder().onFinally(runnable).build());
        }

        /** The invoker through which callbacks run. */
        public Invoker getInvoker() {
            return invoker;
        }

        @Override
        public TaskController<T> setInvoker(Invoker newInvoker) {
            this.invoker = newInvoker;
            return this;
        }

        @Override
        public TaskController<T> logException() {
            return onException(e -> DebugUtilities.printException("Task failed", e));
        }

        @Override
        public synchronized boolean isCancelled() {
            return status == Status.CANCELLED;
        }

        @Override
        public synchronized boolean isDone() {
            return status != Status.RUNNING;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            // Returns once any finish, including a cancel, has counted the latch down.
            done.await();
            return outcome();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            // await returns false when the time runs out; a zero timeout only checks the current
            // state.
            if (!done.await(timeout, unit)) {
                throw new TimeoutException();
            }
            return outcome();
        }

        private synchronized T outcome() throws ExecutionException {
            // Maps the final status to the Future contract: cancel becomes CancellationException,
            // failure is wrapped in ExecutionException.
            if (status == Status.CANCELLED) {
                throw new CancellationException();
            }
            if (status == Status.FAILED) {
                throw new ExecutionException(exception);
            }
            return result;
        }
    }
}
