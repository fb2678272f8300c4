package com.syrobex.viewer.synchronizedtool.linkedview;

import Viewer.Gui.ViewingArea.SeriesView;

import java.util.Collections;
import java.util.List;

/**
 * Locator of a tool that links only through a multiple selection: it finds no views itself.
 */
public enum NullLinkedViewProvider implements LinkedViewLocator {

    INSTANCE;

    @Override
    public List<SeriesView> findLinkedViews(SeriesView source) {
        return Collections.emptyList();
    }
}
