package com.syrobex.tools.lib.concurrent;

/**
 * Work that can be asked to stop.
 */
public interface Cancellable {

    /** A cancellable for work that has nothing to stop. */
    Cancellable NULL_INSTANCE = new Cancellable() {
        @Override
        public void cancel() {
            // nothing runs, so there is nothing to stop
        }
    };

    void cancel();
}
