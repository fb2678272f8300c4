package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a list of functions (callables) in parallel and reports each one's outcome.
 */
public final class AsynchronousCallableExecutor {

    private AsynchronousCallableExecutor() {
    }

    /**
     * Runs all functions, at most {@code parallelism} at once; the listener gets each result or
     * exception with its function, then the map of results, then finally, through the invoker.
     * Cancelling the returned controller stops the functions not yet finished.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static TaskControllerStream<FunctionResultBundle<Callable<?>, Object>> doAllFunctions(List functions,
            CompositeCallListener listener, Invoker invoker, int parallelism) {
        final TaskControllerStream<FunctionResultBundle<Callable<?>, Object>> stream =
                new TaskControllerStream<FunctionResultBundle<Callable<?>, Object>>();
        stream.setInvoker(invoker);
        CompositeCallListener.addCompositeCallListenerTo((TaskControllerStream) stream, listener);
        final List<Callable<?>> pending = new ArrayList<Callable<?>>(functions);
        if (pending.isEmpty()) {
            stream.complete();
            return stream;
        }
        final AtomicInteger remaining = new AtomicInteger(pending.size());
        BoundedExecutor executor = new BoundedExecutor(Math.max(1, parallelism));
        for (final Callable<?> function : pending) {
            TaskController<Object> call = CallableUtilities.executeAsync((Callable<Object>) function, executor);
            stream.addCancellable(call);
            call.setInvoker(Invoker.SAME_THREAD_INVOKER).addListener(new CallListener<Object>() {
                @Override
                public void handleSuccess(Object result) {
                    stream.emit(FunctionResultBundle.ofResult(function, result));
                }

                @Override
                public void handleException(Exception exception) {
                    stream.emit(FunctionResultBundle.ofException(function, exception));
                }

                @Override
                public void handleCancel() {
                    stream.cancel();
                }

                @Override
                public void handleFinally() {
                    if (remaining.decrementAndGet() == 0) {
                        stream.complete();
                    }
                }
            });
        }
        return stream;
    }
}
