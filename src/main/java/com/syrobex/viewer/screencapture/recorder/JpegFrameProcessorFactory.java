/*
 * Holds one event bus, recording length and frame rate, and passes them with the capture area of
 * each call to a new JPEG frame processor, so every processor it makes shares the same bus and
 * settings.
 */
package com.syrobex.viewer.screencapture.recorder;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Creates JPEG frame processors with a fixed duration and frame rate.
 */
class JpegFrameProcessorFactory implements FrameProcessorFactory {

    private final EventBus eventBus;
    private final long durationMillis;
    private final int framesPerSecond;

    JpegFrameProcessorFactory(EventBus eventBus, long durationMillis, int framesPerSecond) {
        this.eventBus = eventBus;
        this.durationMillis = durationMillis;
        this.framesPerSecond = framesPerSecond;
    }

    @Override
    public ScreenCaptureFrameProcessor create(Rectangle captureArea) throws IOException {
        // Each call builds a new processor, and any IOException thrown while building it reaches
        // the caller unchanged.
        return new JpegFrameProcessor(eventBus, captureArea, durationMillis, framesPerSecond);
    }
}
