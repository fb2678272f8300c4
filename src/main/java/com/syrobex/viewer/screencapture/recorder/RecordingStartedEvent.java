package com.syrobex.viewer.screencapture.recorder;

/**
 * The frame processor has started recording; the recording ends by itself at the given time.
 */
public class RecordingStartedEvent {

    public final long endTimeMillis;

    public RecordingStartedEvent(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    @Override
    public String toString() {
        return "RecordingStarted[until " + endTimeMillis + "]";
    }
}
