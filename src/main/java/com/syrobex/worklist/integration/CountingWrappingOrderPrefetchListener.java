/*
 * Forwards every prefetch result and error to the wrapped listener and counts them down from the
 * expected number, calling the wrapped listener's onFinished once the count reaches zero.
 */
package com.syrobex.worklist.integration;

/**
 * Passes the prefetch results on to the order's listener and tells it once the expected number
 * of results or errors has arrived.
 */
public class CountingWrappingOrderPrefetchListener implements OrderPrefetchListener {
    private final OrderPrefetchListener listener;
    /**
     * Results still expected; lowered by one per result or error, always under this object's lock.
     */
    private int remaining;

    public CountingWrappingOrderPrefetchListener(OrderPrefetchListener listener, int expectedResults) {
        this.listener = listener;
        this.remaining = expectedResults;
    }

    @Override
    public void onResult(String accession, boolean found) {
        listener.onResult(accession, found);
        countDown();
    }

    @Override
    public void onError(String accession, Exception exception) {
        listener.onError(accession, exception);
        countDown();
    }

    @Override
    public void onFinished() {
        listener.onFinished();
    }

    /**
     * Only the call that takes the count from 1 to 0 fires onFinished, and it does so outside the
     * lock. With an expected count of 0 the first call takes it to -1, so counting never fires it.
     */
    private void countDown() {
        boolean finished;
        synchronized (this) {
            remaining--;
            finished = remaining == 0;
        }
        if (finished) {
            listener.onFinished();
        }
    }

    public synchronized int getRemaining() {
        return remaining;
    }
}
