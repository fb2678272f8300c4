/*
 * Pairs a worklist item id with the closing metadata gathered for it. The constructor copies the
 * list and wraps it as read-only, so later changes to the caller's list do not show here and the
 * list from getMetadata cannot be modified.
 */
package com.syrobex.lib.desktoputilities.workflow;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The closing metadata gathered for one worklist item, sent back to the worklist.
 */
public class CollectedClosingMetadata {
    private final UniversalWorkflowItemId itemId;
    private final List<ClosingMetadata> metadata;

    public CollectedClosingMetadata(UniversalWorkflowItemId itemId, List<ClosingMetadata> metadata) {
        this.itemId = itemId;
        // A null list fails here, since copying it throws NullPointerException.
        this.metadata = Collections.unmodifiableList(new ArrayList<>(metadata));
    }

    public UniversalWorkflowItemId getItemId() {
        return itemId;
    }

    public List<ClosingMetadata> getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // Relies on the list's own toString, which puts the entries in brackets after the id.
        return itemId + " " + metadata;
    }
}
