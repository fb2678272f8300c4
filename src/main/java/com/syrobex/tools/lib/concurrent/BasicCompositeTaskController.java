package com.syrobex.tools.lib.concurrent;

/**
 * A stream of {@link FunctionResultBundle}s fed by the code of a composite call: each partial
 * result or exception is added as a bundle, and the call is ended with {@link #finished()}.
 */
public class BasicCompositeTaskController<T> extends TaskControllerStream<T> {

    public BasicCompositeTaskController() {
    }

    /**
     * A controller that cancels the given task when cancelled and reports to the listener through
     * the invoker.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public BasicCompositeTaskController(Cancellable task, CompositeCallListener listener, Invoker invoker) {
        setInvoker(invoker);
        addCancellable(task);
        CompositeCallListener.addCompositeCallListenerTo((TaskControllerStream) this, listener);
    }

    /** Adds the result of the given function. */
    @SuppressWarnings("unchecked")
    public void addPartialSuccess(Object result, Object function) {
        emit((T) FunctionResultBundle.ofResult(function, result));
    }

    /** Adds the exception of the given function. */
    @SuppressWarnings("unchecked")
    public void addPartialException(Exception exception, Object function) {
        emit((T) FunctionResultBundle.ofException(function, exception));
    }

    /** Ends the composite call. */
    public void finished() {
        complete();
    }
}
