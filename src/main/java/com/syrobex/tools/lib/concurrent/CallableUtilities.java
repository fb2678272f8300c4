package com.syrobex.tools.lib.concurrent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

/**
 * Runs callables in the background and delivers their outcome to listeners.
 */
public final class CallableUtilities {

    private CallableUtilities() {
    }

    /**
     * Runs the callable on the shared thread cache; the listener gets the outcome through the
     * invoker.
     */
    public static <T> TaskController<T> execute(Callable<T> callable, CallListener<? super T> listener,
            Invoker invoker) {
        return execute(callable, listener, invoker, ThreadCache.getUnderlyingThreadCache());
    }

    /**
     * Runs the callable on the given executor; the listener gets the outcome through the invoker.
     */
    public static <T> TaskController<T> execute(Callable<T> callable, CallListener<? super T> listener,
            Invoker invoker, Executor executor) {
        TaskController.Settable<T> controller = new TaskController.Settable<T>(invoker);
        controller.addListener(listener);
        start(callable, controller, executor);
        return controller;
    }

    /**
     * Runs the callable on the shared thread cache; the returned controller takes callbacks.
     */
    public static <T> TaskController<T> executeAsync(Callable<T> callable) {
        return executeAsync(callable, ThreadCache.getUnderlyingThreadCache());
    }

    /**
     * Runs the callable on the given executor; the returned controller takes callbacks.
     */
    public static <T> TaskController<T> executeAsync(Callable<T> callable, Executor executor) {
        TaskController.Settable<T> controller = new TaskController.Settable<T>();
        start(callable, controller, executor);
        return controller;
    }

    /**
     * Wraps the callable so that the thread running it carries the given name meanwhile.
     */
    public static <T> Callable<T> createNamedCallable(final Callable<T> callable, final String name) {
        return () -> {
            Thread thread = Thread.currentThread();
            String previous = thread.getName();
            thread.setName(previous + " [" + name + "]");
            try {
                return callable.call();
            } finally {
                thread.setName(previous);
            }
        };
    }

    /**
     * Waits for the stream to end and returns all its values; an interrupt or a cancelled stream
     * gives the values received so far.
     */
    public static <T> List<T> getNoThrows(TaskControllerStream<T> stream) {
        try {
            stream.awaitCompletion();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return stream.getValues();
    }

    private static <T> void start(final Callable<T> callable, final TaskController.Settable<T> controller,
            Executor executor) {
        final FutureTask<Void> task = new FutureTask<Void>(() -> {
            try {
                controller.set(callable.call());
            } catch (CancellationException e) {
                controller.cancel();
            } catch (InterruptedException e) {
                controller.cancel();
            } catch (Exception e) {
                controller.setException(e);
            } catch (Error e) {
                controller.setException(new RuntimeException(e));
                throw e;
            }
            return null;
        });
        controller.addCancellable(() -> {
            if (callable instanceof Cancellable) {
                ((Cancellable) callable).cancel();
            }
            task.cancel(true);
        });
        executor.execute(task);
    }
}
