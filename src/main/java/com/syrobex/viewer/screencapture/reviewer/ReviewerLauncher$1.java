package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

class ReviewerLauncher$1 implements ReviewerFactory {
    final String tempDirectory;
    final FrameSequence session;

    ReviewerLauncher$1(final String tempDirectory, final FrameSequence session) {
        this.tempDirectory = tempDirectory;
        this.session = session;
    }

    @Override
    public ReviewerView createView(final ReviewerActor actor) {
        return new ReviewerWindow(actor, this.tempDirectory, this.session);
    }
}
