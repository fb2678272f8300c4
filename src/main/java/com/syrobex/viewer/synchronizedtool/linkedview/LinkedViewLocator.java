package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.List;

/**
 * Finds the views that a tool change in a source view is replayed on.
 */
public interface LinkedViewLocator {

    List<SeriesView> findLinkedViews(SeriesView source);
}
