/*
 * Adds the calcifications of a cluster and their distribution code to the shared single-image
 * values; build() hands this builder to a new CalcificationClusterFinding.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link CalcificationClusterFinding}.
 */
public final class CalcificationClusterBuilder extends SingleImageFindingBuilder {

    final List<IndividualCalcificationFinding> calcifications = new ArrayList<>();
    CodeSequence distribution;

    public void addCalcification(IndividualCalcificationFinding calcification) {
        // Null calcifications are dropped, so the cluster's member list holds no nulls.
        if (calcification != null) {
            calcifications.add(calcification);
        }
    }

    public void setCalcificationDistribution(CodeSequence distribution) {
        this.distribution = distribution;
    }

    @Override
    public CadSingleImageFinding build() {
        return new CalcificationClusterFinding(this);
    }
}
