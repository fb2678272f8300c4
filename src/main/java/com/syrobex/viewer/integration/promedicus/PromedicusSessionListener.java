package com.syrobex.viewer.integration.promedicus;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

/**
 * Refreshes a window's Pro Medicus actions when the session's Pro Medicus state changes.
 */
class PromedicusSessionListener implements EventListener<EventObject> {
    private final PromedicusFrameExtender extender;

    PromedicusSessionListener(PromedicusFrameExtender extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(EventObject event) {
        if (extender.frameState != null) {
            extender.refreshActions();
            extender.enableComponents(true);
        }
    }
}
