package com.syrobex.viewer.screencapture.recorder;

/**
 * Ends the recording: published when its time is up, when the user stops it, or when it cannot
 * start.
 */
public class RecordingStoppedEvent {

    @Override
    public String toString() {
        return "RecordingStopped";
    }
}
