/*
 * Opens the review of a finished recording. A window factory built over the recording's directory
 * and frames is passed to a new ReviewerActor, which initialises itself in its constructor, so no
 * reference to it is kept.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;
import MelvaVo.LogFileUploader;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

public class ReviewerLauncher {
    public static void launch(final EventBus eventBus, final FrameSequence frames,
                              final String tempDirectory, final LogFileUploader uploader, final String encoderCmd) {
        final ReviewerFactory factory = new ReviewerWindowFactory(tempDirectory, frames);
        new ReviewerActor(eventBus, factory, tempDirectory, uploader, encoderCmd);
    }
}
