package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.MarkerFinding;
import com.syrobex.viewer.mammocad.model.SingleFinding;

/**
 * Draws reports of iCAD, Siemens and Philips: outlines with their certainty, clusters with their
 * outline and each calcification marked.
 */
class DefaultFindingHandler extends OutlineFindingRenderer {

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
        drawMark(markerFinding, false);
    }
}
