/*
 * Holds the two non-null sets that result from narrowing requested presentation items:
 * appliedItems and itemsToApply, the latter being what DicomPresentationSource passes on. A null
 * argument throws NullPointerException.
 */
package com.syrobex.viewer.presentation;

import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;

import java.util.Objects;
import java.util.Set;

public class PresentationItemSelection {
    public final Set<PresentationItem> appliedItems;
    public final Set<PresentationItem> itemsToApply;

    PresentationItemSelection(Set<PresentationItem> appliedItems, Set<PresentationItem> itemsToApply) {
        this.appliedItems = Objects.requireNonNull(appliedItems);
        this.itemsToApply = Objects.requireNonNull(itemsToApply);
    }
}
