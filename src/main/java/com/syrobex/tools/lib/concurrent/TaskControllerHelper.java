package com.syrobex.tools.lib.concurrent;

import java.util.concurrent.Executor;

/**
 * Starts the sub-tasks of one overall task and ties them to its {@link TaskController}:
 * cancelling the controller cancels every sub-task, and the overall listener gets the outcome
 * set with {@link #complete(Object)} or {@link #fail(Exception)} through the invoker.
 */
public class TaskControllerHelper<T> {

    private final TaskController.Settable<T> controller;
    private final Executor executor;

    public TaskControllerHelper(CallListener<? super T> listener, Invoker invoker, Executor executor) {
        this.controller = new TaskController.Settable<T>(invoker);
        this.executor = executor != null ? executor : ThreadCache.getUnderlyingThreadCache();
        if (listener != null) {
            controller.addListener(listener);
        }
    }

    /**
     * Starts a sub-task, from the helper's executor (the shared thread cache if none was given),
     * reporting to the given listener (wrapped so it gets the map of results if it is a plain
     * {@link CallListener}); it is cancelled with the overall task.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public Cancellable startNewTask(CompositeAsynchronousCallable<?> task, CallListener<?> listener) {
        if (controller.isDone()) {
            return Cancellable.NULL_INSTANCE;
        }
        CompositeCallListener composite = listener instanceof CompositeCallListener
                ? (CompositeCallListener) listener
                : new AccumulatingCallListener((CallListener) listener);
        final CompositeCancellable started = new CompositeCancellable();
        controller.addCancellable(started);
        final CompositeCallListener target = composite;
        executor.execute(() -> started.add(task.call(target)));
        return started;
    }

    /** Ends the overall task with its result. */
    public void complete(T result) {
        controller.set(result);
    }

    /** Ends the overall task with a failure. */
    public void fail(Exception exception) {
        controller.setException(exception);
    }

    public TaskController<T> getTaskController() {
        return controller;
    }
}
