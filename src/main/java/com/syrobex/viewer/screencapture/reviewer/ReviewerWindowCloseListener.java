package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the review window asks whether to discard the recording.
 */
class ReviewerWindowCloseListener extends WindowAdapter {

    private final ReviewerWindow window;

    ReviewerWindowCloseListener(final ReviewerWindow window) {
        this.window = window;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        window.confirmDiscard();
    }
}
