package com.syrobex.viewer.screencapture.reviewer;

/**
 * What the reviewer's state machine does with its window.
 */
public interface ReviewerView {

    void hide();

    void show();

    /** Closes the view for good. */
    void close();

    /** Lets the user send the recording (once it is encoded). */
    void enableSend();

    void disableSend();
}
