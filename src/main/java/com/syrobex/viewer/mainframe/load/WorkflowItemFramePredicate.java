/*
 * Guava predicate that picks the viewing frames whose load belongs to a given workflow item. A
 * frame matches only when its lifetime manager's item id passes the validator and
 * WorkflowItemMatcher accepts it against the stored id; apply just delegates to matches.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.WorkflowItemMatcher;

import Viewer.Gui.Mainframe.WorkflowItemIdValidator;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

class WorkflowItemFramePredicate implements Predicate<ViewingFrame> {

    final UniversalWorkflowItemId workflowItemId;

    WorkflowItemFramePredicate(UniversalWorkflowItemId workflowItemId) {
        this.workflowItemId = workflowItemId;
    }

    public boolean matches(ViewingFrame frame) {
        UniversalWorkflowItemId frameWorkflowItemId = frame.getLoadLifetimeManager().getWorkflowItemId();

        // Frames without a valid item id never match, so the matcher is never called with such an
        // id.
        if (!WorkflowItemIdValidator.isValidWorkflowItemId(frameWorkflowItemId)) {
            return false;
        }

        return WorkflowItemMatcher.matches(frameWorkflowItemId, workflowItemId);
    }

    @Override
    public boolean apply(ViewingFrame item) {
        return matches(item);
    }
}
