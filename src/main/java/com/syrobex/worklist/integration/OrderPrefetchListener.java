package com.syrobex.worklist.integration;

/**
 * Told, for each accession of an order being prefetched, whether its study is in the archive.
 */
public interface OrderPrefetchListener {
    void onResult(String accession, boolean found);

    void onError(String accession, Exception exception);

    /** Every expected result or error has arrived. */
    void onFinished();
}
