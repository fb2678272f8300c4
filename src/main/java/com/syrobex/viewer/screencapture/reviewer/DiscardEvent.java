package com.syrobex.viewer.screencapture.reviewer;

/**
 * The user discards the recording.
 */
public class DiscardEvent {

    @Override
    public String toString() {
        return "Discard";
    }
}
