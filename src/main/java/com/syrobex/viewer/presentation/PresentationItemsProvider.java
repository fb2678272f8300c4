package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

/*
 * Provides the presentation items that are saved in a presentation state object for a given view.
 */
public interface PresentationItemsProvider
{
    /**
     * Returns the items to keep for this view's presentation comparison.
     */
    ImmutableSet<PresentationItems.PresentationItem> getPresentationItems(SeriesView view);
}
