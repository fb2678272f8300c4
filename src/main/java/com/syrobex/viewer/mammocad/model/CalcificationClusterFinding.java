/*
 * A cluster finding whose type is always the calcification-cluster code; it exposes its
 * calcifications as the cluster's members and its distribution as its content.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

/**
 * A calcification cluster and the individual calcifications in it.
 */
public final class CalcificationClusterFinding extends CadSingleImageFinding implements ClusterFinding {

    private final List<IndividualCalcificationFinding> calcifications;
    private final CodeSequence distribution;

    CalcificationClusterFinding(CalcificationClusterBuilder builder) {
        super(CodeSequences.CalcificationCluster, builder);
        // Wraps the builder's own list without copying, so calcifications added to the builder
        // after build() still appear in this finding.
        this.calcifications = Collections.unmodifiableList(builder.calcifications);
        this.distribution = builder.distribution;
    }

    public List<IndividualCalcificationFinding> getCalcifications() {
        return calcifications;
    }

    @Override
    public List<IndividualCalcificationFinding> getMembers() {
        return calcifications;
    }

    public CodeSequence getCalcificationDistribution() {
        return distribution;
    }

    @Override
    public Content getContent() {
        // A new Content wraps the distribution on each call; its value is null when no
        // distribution was set.
        return new Content(distribution);
    }
}
