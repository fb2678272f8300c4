package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;
import MelvaVo.LogFileUploader;

import com.syrobex.tools.lib.concurrent.eventbus.EventBus;

public class ReviewerLauncher {
    public static void launch(final EventBus eventBus, final FrameSequence session,
                              final String tempDirectory, final LogFileUploader settings, final String encoderCmd) {
        final ReviewerFactory factory = new ReviewerWindowFactory(tempDirectory, session);
        new ReviewerActor(eventBus, factory, tempDirectory, settings, encoderCmd);
    }
}
