/*
 * Hooks PeerView rules into the inherited walk: clusters and single findings are outlined and
 * labelled with their certainty, and markers are outlined without a label.
 */
package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.MarkerFinding;
import com.syrobex.viewer.mammocad.model.SingleFinding;

/**
 * Draws R2 PeerView reports: outlines with their certainty, including each calcification of a
 * cluster.
 */
class PeerViewFindingHandler extends OutlineFindingRenderer {

    @Override
    protected boolean shouldRenderGroup(ClusterFinding group) {
        drawOutline(group, true);
        return isShown(group);
    }

    @Override
    protected void visitSingleFinding(SingleFinding singleFinding) {
        drawOutline(singleFinding, true);
    }

    @Override
    protected void visitMarkerFinding(MarkerFinding markerFinding) {
        // Uses the marker's own outline when it has two or more points; only otherwise does it
        // fall back to a round mark.
        drawOutline(markerFinding, false);
    }
}
