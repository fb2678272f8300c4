/*
 * Writes each captured frame into the processor's temporary directory as a JPEG. processFrame
 * renders the frame, saves it under a numbered file name at quality 0.98, and then points the
 * frame at the written file.
 */
package com.syrobex.viewer.screencapture.recorder;

import MelvaVo.CapturedFrame;
import MelvaVo.JpegWriter;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.screencapture.FrameRenderer;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class JpegFrameProcessor extends ScreenCaptureFrameProcessor
{
    /**
     * Frames are numbered from 0 and padded to four digits, so index 7 becomes sc0007.jpg. The
     * reviewer passes this pattern to the video encoder.
     */
    public static final String FILE_NAME_PATTERN = "sc%04d.jpg";
    private static final float JPEG_QUALITY = 0.98f;
    
    public JpegFrameProcessor(final EventBus eventBus, final Rectangle captureArea, final long durationMillis, final int framesPerSecond) throws IOException {
        super(eventBus, captureArea, durationMillis, framesPerSecond);
    }
    
    @Override
    protected void processFrame(final CapturedFrame frame) {
        final BufferedImage image = FrameRenderer.render(frame);
        final String frameName = formatFileName(frame.getIndex());
        final String framePath = this.getTempDirectory() + File.separatorChar + frameName;
        final File jpegFile = new File(framePath);
        JpegWriter.write(image, JpegFrameProcessor.JPEG_QUALITY, jpegFile);
        // The image source is set only after the write returns, so the frame refers to a file that
        // is already on disk.
        frame.setImageSource(CapturedFrame.imageSource(jpegFile));
    }
    
    public static FrameProcessorFactory create(final EventBus eventBus, final long durationMillis, final int framesPerSecond) {
        return new JpegFrameProcessorFactory(eventBus, durationMillis, framesPerSecond);
    }
    
    private static String formatFileName(final int frameNumber) {
        return String.format("sc%04d.jpg", frameNumber);
    }
}
