package com.syrobex.tools.lib.concurrent;

import java.util.ArrayList;
import java.util.List;

/**
 * A task producing a stream of values before it ends. Stream listeners get every value in order
 * (also those produced before they were added), then the end. As a {@link TaskController} its
 * result is the list of all values.
 */
public class TaskControllerStream<T> extends TaskController.Settable<List<T>> {

    /**
     * Receives the values of a stream, then its end.
     */
    public interface StreamListener<T> {

        void onValue(T value);

        /** The stream ended: cancelled, failed (failure not null) or completed. */
        void onEnd(boolean cancelled, Exception failure);
    }

    private final List<T> values = new ArrayList<T>();
    private final List<StreamListener<T>> streamListeners = new ArrayList<StreamListener<T>>();
    private boolean ended;
    private boolean endCancelled;
    private Exception endFailure;

    public TaskControllerStream() {
        addListener(new CallListener<List<T>>() {
            @Override
            public void handleSuccess(List<T> result) {
                end(false, null);
            }

            @Override
            public void handleException(Exception exception) {
                end(false, exception);
            }

            @Override
            public void handleCancel() {
                end(true, null);
            }

            @Override
            public void handleFinally() {
                // the end was passed on by the outcome callbacks
            }
        });
    }

    /** Adds a value to the stream; ignored once the stream has ended. */
    public void emit(final T value) {
        final List<StreamListener<T>> targets;
        synchronized (this) {
            if (isDone()) {
                return;
            }
            values.add(value);
            targets = new ArrayList<StreamListener<T>>(streamListeners);
        }
        getInvoker().invoke(() -> {
            for (StreamListener<T> listener : targets) {
                listener.onValue(value);
            }
        });
    }

    /** Ends the stream normally; its result is the list of values. */
    public void complete() {
        set(getValues());
    }

    /** Ends the stream with a failure. */
    public void fail(Exception failure) {
        setException(failure);
    }

    /** Returns the values produced so far. */
    public synchronized List<T> getValues() {
        return new ArrayList<T>(values);
    }

    /** Waits until the stream has ended. */
    public void awaitCompletion() throws InterruptedException {
        try {
            get();
        } catch (java.util.concurrent.ExecutionException | java.util.concurrent.CancellationException e) {
            // ended all the same; the values received stay available
        }
    }

    public void addStreamListener(final StreamListener<T> listener) {
        // Registered on the invoker, after the notifications already queued there (the end among
        // them), so the listener gets the values before the end whatever the invoker's thread.
        getInvoker().invoke(() -> {
            final List<T> past;
            final boolean over;
            final boolean cancelled;
            final Exception failure;
            synchronized (this) {
                past = new ArrayList<T>(values);
                over = ended;
                cancelled = endCancelled;
                failure = endFailure;
                if (!over) {
                    streamListeners.add(listener);
                }
            }
            for (T value : past) {
                listener.onValue(value);
            }
            if (over) {
                listener.onEnd(cancelled, failure);
            }
        });
    }

    private void end(boolean cancelled, Exception failure) {
        List<StreamListener<T>> targets;
        synchronized (this) {
            ended = true;
            endCancelled = cancelled;
            endFailure = failure;
            targets = new ArrayList<StreamListener<T>>(streamListeners);
            streamListeners.clear();
        }
        for (StreamListener<T> listener : targets) {
            listener.onEnd(cancelled, failure);
        }
    }
}
