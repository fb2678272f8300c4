package com.syrobex.tools.lib.concurrent.task;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.Consumer;
import java.util.function.Function;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * A function to run once on an input, with handlers for its outcome. The work runs on the
 * executor given to {@link #executeWith(Executor)}; the handlers run on the Swing event thread:
 * the result or exception handlers first, then the completion handlers (which get the result,
 * or null after a failure).
 */
public class ExecutableTask<I, O> {

    private final Function<? super I, ? extends O> function;
    private final boolean logging;
    private final List<TaskResultHandler<? super O>> resultHandlers = new ArrayList<TaskResultHandler<? super O>>();
    private final List<TaskExceptionHandler> exceptionHandlers = new ArrayList<TaskExceptionHandler>();
    private final List<Consumer<? super O>> completionHandlers = new ArrayList<Consumer<? super O>>();
    private I input;
    private String actionName = "Task";
    private String itemName = "";

    ExecutableTask(Function<? super I, ? extends O> function, boolean logging) {
        this.function = function;
        this.logging = logging;
    }

    public ExecutableTask<I, O> setInput(I value) {
        this.input = value;
        return this;
    }

    /** The name of the action, for the log. */
    public ExecutableTask<I, O> setActionName(String name) {
        this.actionName = name;
        return this;
    }

    /** The name of the item acted on, for the log. */
    public ExecutableTask<I, O> setItemName(String name) {
        this.itemName = name;
        return this;
    }

    public ExecutableTask<I, O> onSuccess(TaskResultHandler<? super O> handler) {
        resultHandlers.add(handler);
        return this;
    }

    public ExecutableTask<I, O> onException(TaskExceptionHandler handler) {
        exceptionHandlers.add(handler);
        return this;
    }

    public ExecutableTask<I, O> onComplete(Consumer<? super O> handler) {
        completionHandlers.add(handler);
        return this;
    }

    /**
     * Runs the function on the executor and then the handlers on the event thread.
     */
    public void executeWith(Executor executor) {
        final I value = input;
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            if (logging) {
                DebugUtilities.printTrace(actionName + " (" + itemName + "): started");
            }
            O result = null;
            Exception failure = null;
            try {
                result = function.apply(value);
            } catch (RuntimeException e) {
                failure = e;
            }
            if (logging) {
                DebugUtilities.printTrace(actionName + " (" + itemName + "): "
                        + (failure == null ? "done" : "failed: " + failure) + " in "
                        + (System.currentTimeMillis() - start) + " ms");
            }
            final O finalResult = result;
            final Exception finalFailure = failure;
            EventQueue.invokeLater(() -> deliver(finalResult, finalFailure));
        });
    }

    private void deliver(O result, Exception failure) {
        try {
            if (failure == null) {
                for (TaskResultHandler<? super O> handler : resultHandlers) {
                    handler.handleResult(result);
                }
            } else {
                for (TaskExceptionHandler handler : exceptionHandlers) {
                    handler.handleException(failure);
                }
            }
        } finally {
            for (Consumer<? super O> handler : completionHandlers) {
                handler.accept(result);
            }
        }
    }
}
