package com.syrobex.rwl.dictation;

import javax.swing.JComponent;

/**
 * Types shared by the dictation systems whose reporting runs apart from the worklist.
 */
public final class AsynchronousDictationSystemUtilities {

    private AsynchronousDictationSystemUtilities() {
    }

    /**
     * A dictation or addendum panel that a dictation system gives the worklist to show.
     */
    public interface AudioPanel {
        /**
         * @return the Swing component that shows this panel
         */
        JComponent getComponent();
    }
}
