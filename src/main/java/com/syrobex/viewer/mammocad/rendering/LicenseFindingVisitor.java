/*
 * Walks a CAD finding tree and stops at the first finding that decides the R2 license, which
 * callers then read through getLicense. A calcification cluster or breast density finding settles
 * it, while any other finding leaves it unset and the walk goes on. Once the license is set, each
 * of the three descend hooks returns false, which prunes the rest of the tree.
 */
package com.syrobex.viewer.mammocad.rendering;

import MelvaVo.CadElementTreeWalker;

import com.syrobex.datamodels.dicom.CodeSequences;
import com.syrobex.viewer.mammocad.model.ClusterFinding;
import com.syrobex.viewer.mammocad.model.CompositeFeature;
import com.syrobex.viewer.mammocad.model.ImageFinding;
import com.syrobex.viewer.mammocad.model.Recommendation;

class LicenseFindingVisitor extends CadElementTreeWalker {

    private R2License license = null;

    final R2License getLicense() {
        return license;
    }

    @Override
    protected boolean shouldDescendFinding(final ImageFinding finding) {
        if (license != null) {
            return false;
        }
        // A cluster with no members gives RIGHT_ON and one with members gives PEER_VIEW. The code
        // alone is taken to mean the finding is a ClusterFinding.
        if (finding.getCode() == CodeSequences.CalcificationCluster) {
            if (((ClusterFinding) finding).getMembers().isEmpty()) {
                license = R2License.RIGHT_ON;
            } else {
                license = R2License.PEER_VIEW;
            }
        } else if (finding.getCode() == CodeSequences.BreastDensity) {
            if (finding.getContent().getValue() == null) {
                license = R2License.RIGHT_ON;
            } else {
                license = R2License.PEER_VIEW;
            }
        }
        return license == null;
    }

    @Override
    protected boolean shouldDescendCompositeFeature(final CompositeFeature findingCompositeFeature) {
        if (license != null) {
            return false;
        }
        return true;
    }

    @Override
    protected boolean shouldDescendRecommendation(final Recommendation recommendation) {
        if (license != null) {
            return false;
        }
        return true;
    }
}
