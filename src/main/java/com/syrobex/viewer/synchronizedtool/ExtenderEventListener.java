package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Passes the tool events of a frame to the extender that replays them on the linked views.
 */
class ExtenderEventListener<E extends EventObject> implements EventListener<E> {

    private final SynchronizedToolExtender<E> extender;

    ExtenderEventListener(SynchronizedToolExtender<E> extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(E event) {
        extender.handleEvent(event);
    }
}
