package com.syrobex.viewer.screencapture.recorder;

import java.awt.Rectangle;
import java.io.IOException;

/**
 * Creates the frame processor that records the given screen area.
 */
public interface FrameProcessorFactory {

    /**
     * @throws IOException if the processor cannot make the folder for its frames
     */
    ScreenCaptureFrameProcessor create(Rectangle captureArea) throws IOException;
}
