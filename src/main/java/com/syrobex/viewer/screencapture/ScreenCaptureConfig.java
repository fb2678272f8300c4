package com.syrobex.viewer.screencapture;

import com.syrobex.common.eventrecording.lib.EventRecorder;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Settings of screen recordings (frame rate, longest recording, video encoder command) and the
 * recorder of the events the screen capture actors and state machines handle. The encoder command
 * may be set with the system property {@value #ENCODER_PROPERTY}; in it "{fps}" stands for the
 * frame rate, "{pattern}" for the frame file pattern and "{output}" for the video file.
 */
public final class ScreenCaptureConfig implements EventRecorder {

    /** System property holding the video encoder command line. */
    public static final String ENCODER_PROPERTY = "screencapture.encoder";

    /** The settings every screen capture actor and state machine uses. */
    public static final ScreenCaptureConfig DEFAULT = new ScreenCaptureConfig(10, 60000L,
            "ffmpeg -y -loglevel error -framerate {fps} -i {pattern} {output}");

    private final int framesPerSecond;
    private final long maxDurationMillis;
    private final String encoderCommand;

    ScreenCaptureConfig(int framesPerSecond, long maxDurationMillis, String encoderCommand) {
        this.framesPerSecond = framesPerSecond;
        this.maxDurationMillis = maxDurationMillis;
        this.encoderCommand = encoderCommand;
    }

    public int getFramesPerSecond() {
        return framesPerSecond;
    }

    public long getMaxDurationMillis() {
        return maxDurationMillis;
    }

    /**
     * Returns the encoder command line with the frame rate filled in.
     */
    public String getEncoderCommand() {
        return System.getProperty(ENCODER_PROPERTY, encoderCommand).replace("{fps}", String.valueOf(framesPerSecond));
    }

    @Override
    public void recordEvent(String source, Object event) {
        if (DebugUtilities.canPrintDebug()) {
            DebugUtilities.printDebug("[" + source + "] received " + event);
        }
    }

    @Override
    public void recordFailure(String source, Object event, Throwable failure) {
        DebugUtilities.printException("[" + source + "] failed on " + event, failure);
    }
}
