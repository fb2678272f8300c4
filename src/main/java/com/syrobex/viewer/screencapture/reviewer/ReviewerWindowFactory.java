package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

class ReviewerWindowFactory implements ReviewerFactory {
    final String tempDirectory;
    final FrameSequence session;

    ReviewerWindowFactory(final String tempDirectory, final FrameSequence session) {
        this.tempDirectory = tempDirectory;
        this.session = session;
    }

    @Override
    public ReviewerView createView(final ReviewerActor actor) {
        return new ReviewerWindow(actor, this.tempDirectory, this.session);
    }
}
