package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.MarkerFinding;
import com.syrobex.viewer.mammocad.model.SingleFinding;

/**
 * Draws Hologic reports: each finding as an unlabelled outline on the layer of its operating
 * point; a cluster is drawn as a whole, its calcifications are not drawn one by one.
 */
class HologicFindingHandler extends OutlineFindingRenderer {

    @Override
    protected boolean shouldRenderGroup(ClusterFinding group) {
        drawOutline(group, false);
        return false;
    }

    @Override
    protected void visitSingleFinding(SingleFinding singleFinding) {
        drawOutline(singleFinding, false);
    }

    @Override
    protected void visitMarkerFinding(MarkerFinding markerFinding) {
        drawMark(markerFinding, false);
    }
}
