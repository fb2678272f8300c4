package com.syrobex.viewer.screencapture.recorder;

/**
 * Receives what a recorder produces: the start of the recording, then its frames.
 */
public interface RecordingListener {

    /**
     * The recording has started; it ends by itself at the given time unless stopped before.
     */
    void recordingStarted(long endTimeMillis);

    /**
     * The recording has ended.
     *
     * @param result the folder and frames recorded, or null if nothing was kept (no frame, the
     *            session was locked or closed, or the screen could not be captured)
     */
    void recordingFinished(RecordingResult result);
}
