package com.syrobex.viewer.mammocad.rendering;

import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.MarkerFinding;
import com.syrobex.viewer.mammocad.model.SingleFinding;

/**
 * Draws R2 ImageChecker reports: a mark at the centre of each finding and each cluster, without
 * outlines or certainty.
 */
class RightOnFindingHandler extends OutlineFindingRenderer {

    @Override
    protected boolean shouldRenderGroup(ClusterFinding group) {
        drawMark(group, false);
        return false;
    }

    @Override
    protected void visitSingleFinding(SingleFinding singleFinding) {
        drawMark(singleFinding, false);
    }

    @Override
    protected void visitMarkerFinding(MarkerFinding markerFinding) {
        drawMark(markerFinding, false);
    }
}
