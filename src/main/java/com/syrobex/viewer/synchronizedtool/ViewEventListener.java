/*
 * Refreshes an extender's controls for the pane of the view named in a view event, and not for the
 * frame's active pane.
 */
package com.syrobex.viewer.synchronizedtool;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ViewEvent;
import Viewer.Gui.ViewingArea.ViewPane;

/**
 * Updates an extender's controls when another view becomes current.
 */
class ViewEventListener implements EventListener<ViewEvent> {

    private final SynchronizedToolExtender<?> extender;

    ViewEventListener(SynchronizedToolExtender<?> extender) {
        this.extender = extender;
    }

    @Override
    public void eventReceived(ViewEvent event) {
        // An event with no view yields a null pane, and updateGui receives that null as it is.
        ViewPane view = event.getView() == null ? null : event.getView().getPane();
        extender.updateGui(view);
    }
}
