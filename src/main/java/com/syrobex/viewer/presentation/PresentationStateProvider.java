/*
 * Exposes one fixed ImageViewPresentationState as a ValueProvider: getValue returns the state
 * given at construction through getOverlay.
 */
package com.syrobex.viewer.presentation;

import Viewer.Util.ValueProvider;

class PresentationStateProvider implements ValueProvider {

    final ImageViewPresentationState overlay;
    final PresentationViewingFrameController controller;

    PresentationStateProvider(PresentationViewingFrameController owner, ImageViewPresentationState state) {
        super();
        controller = owner;
        overlay = state;
    }

    public ImageViewPresentationState getOverlay() {
        return overlay;
    }

    @Override
    public boolean isValueAvailable() {
        // No check is made: the stored state is always offered, even if it was null.
        return true;
    }

    @Override
    public Object getValue() {
        return getOverlay();
    }

}
