package com.syrobex.lib.serialization;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Buffers the items of a {@link ResultStream} so that a writer can wait for them: it reads the
 * items available and waits for more until the stream ends.
 */
public final class ObjectEventStream<T> implements ResultStream.Listener<T> {

    private final ResultStream<T> source;
    private final Queue<T> items = new ArrayDeque<T>();
    private boolean ended;
    private Throwable failure;

    private ObjectEventStream(ResultStream<T> source) {
        this.source = source;
    }

    public static <T> ObjectEventStream<T> toEventStream(ResultStream<T> stream) {
        ObjectEventStream<T> eventStream = new ObjectEventStream<T>(stream);
        stream.addListener(eventStream);
        return eventStream;
    }

    @Override
    public synchronized void onItem(T item) {
        items.add(item);
        notifyAll();
    }

    @Override
    public synchronized void onCompleted() {
        ended = true;
        notifyAll();
    }

    @Override
    public synchronized void onFailed(Throwable error) {
        failure = error;
        ended = true;
        notifyAll();
    }

    /**
     * Waits until an item is available or the stream has ended. Returns true if there are items
     * to read, false once the stream has ended and every item was read.
     *
     * @throws java.io.IOException if the stream failed or the wait was interrupted
     */
    public synchronized boolean waitForMoreItems() throws java.io.IOException {
        while (items.isEmpty() && !ended) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new java.io.IOException("Interrupted while waiting for results", e);
            }
        }
        if (items.isEmpty() && failure != null) {
            throw new java.io.IOException("Result stream failed: " + failure.getMessage(), failure);
        }
        return !items.isEmpty();
    }

    /** The next item, or null if none is available now. */
    public synchronized T readIfAvailable() {
        return items.poll();
    }

    /** Closes the source stream and ends this one. */
    public void close() {
        source.close();
        onCompleted();
    }
}
