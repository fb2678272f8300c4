/*
 * Supplies the presentation items for a series view by asking the owning controller for its
 * applicable items with forcing on, so the pane's own layout limits are skipped.
 */
package com.syrobex.viewer.presentation;

import Viewer.Gui.ViewingArea.SeriesView;

import com.google.common.collect.ImmutableSet;

class ForcedItemsProvider implements PresentationItemsProvider {

    final PresentationViewingFrameController controller;

    ForcedItemsProvider(PresentationViewingFrameController owner) {
        super();
        controller = owner;
    }

    @Override
    public ImmutableSet<PresentationItems.PresentationItem> getPresentationItems(SeriesView viewpane) {
        return controller.getApplicableItems(viewpane, true);
    }

}
