/*
 * Sends a click on the Discard button to the review window's confirm-discard step, which is the
 * same step taken when the window is closed.
 */
package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Discard: asks for confirmation, then discards the recording.
 */
class DiscardButtonListener implements ActionListener {

    private final ReviewerWindow window;

    DiscardButtonListener(final ReviewerWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        window.confirmDiscard();
    }
}
