package com.syrobex.lib.serialization;

/**
 * Results produced over time by a service call: its listeners get each item as it comes, then
 * the end (completed or failed).
 */
public interface ResultStream<T> {

    /**
     * Receives the items of a result stream.
     */
    interface Listener<T> {

        void onItem(T item);

        void onCompleted();

        void onFailed(Throwable error);
    }

    /** Adds a listener; it also gets the items produced before it was added. */
    void addListener(Listener<? super T> listener);

    /** Stops producing results. */
    void close();
}
