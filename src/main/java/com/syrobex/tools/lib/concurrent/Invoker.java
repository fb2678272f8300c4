package com.syrobex.tools.lib.concurrent;

import java.awt.EventQueue;

/**
 * Decides on which thread a callback runs.
 */
public interface Invoker {

    /** Runs callbacks on the Swing event thread (later, in order). */
    Invoker EVENT_THREAD_INVOKER = new Invoker() {
        @Override
        public void invoke(Runnable runnable) {
            EventQueue.invokeLater(runnable);
        }

        @Override
        public String toString() {
            return "EVENT_THREAD_INVOKER";
        }
    };

    /** Runs callbacks at once on the thread that delivers them. */
    Invoker SAME_THREAD_INVOKER = new Invoker() {
        @Override
        public void invoke(Runnable runnable) {
            runnable.run();
        }

        @Override
        public String toString() {
            return "SAME_THREAD_INVOKER";
        }
    };

    void invoke(Runnable runnable);
}
