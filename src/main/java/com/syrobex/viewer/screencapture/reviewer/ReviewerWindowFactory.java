/*
 * Makes a ReviewerWindow for a given actor and passes it the temporary folder and frame sequence
 * fixed at construction, so every window this factory makes gets those same two values.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

class ReviewerWindowFactory implements ReviewerFactory {
    final String tempDirectory;
    final FrameSequence frames;

    ReviewerWindowFactory(final String tempDirectory, final FrameSequence frames) {
        this.tempDirectory = tempDirectory;
        this.frames = frames;
    }

    @Override
    public ReviewerView createView(final ReviewerActor actor) {
        return new ReviewerWindow(actor, this.tempDirectory, this.frames);
    }
}
