package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

/**
 * Tests on viewing frames.
 */
public final class FramePredicates {

    private FramePredicates() {
    }

    /** Accepts the frames showing the work item. */
    public static Predicate<ViewingFrame> matchingFramePredicate(UniversalWorkflowItemId itemId) {
        return LoaderUtilities.matchingFramePredicate(itemId);
    }
}
