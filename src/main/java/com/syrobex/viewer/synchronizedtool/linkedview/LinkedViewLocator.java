package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.ViewingAreaEvent;

import java.util.List;

/**
 * Finds the views that a tool change in a source view is replayed on.
 */
public interface LinkedViewLocator {

    List<ViewingAreaEvent> findLinkedViews(ViewingAreaEvent sourceEvent);
}
