/*
 * When the frame's mode changes, asks the extender to refresh its controls for the frame's active
 * pane. Nothing that the mode event itself carries is read.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ModeEvent;

/**
 * Updates an extender's controls when the frame's tool changes.
 */
class ModeEventListener implements EventListener<ModeEvent> {

    private final SynchronizedToolExtender<?> extender;

    ModeEventListener(SynchronizedToolExtender<?> extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(ModeEvent event) {
        extender.updateGui(extender.getFrame().getViewingArea().getActivePane());
    }
}
