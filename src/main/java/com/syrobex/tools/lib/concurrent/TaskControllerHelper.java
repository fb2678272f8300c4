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
     * Starts a sub-task reporting to the given listener; it is cancelled with the overall task.
     */
    public Cancellable startNewTask(CompositeAsynchronousCallable<?> task, CompositeCallListener<?, ?> listener) {
        if (controller.isDone()) {
            return Cancellable.NULL_INSTANCE;
        }
        Cancellable started = task.call(listener);
        controller.addCancellable(started);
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
