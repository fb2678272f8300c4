/*
 * An individual calcification finding with a fixed type code; its calcification type codes come
 * from the builder and serve as its content.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.List;

/**
 * One calcification, marked at its centre.
 */
public final class IndividualCalcificationFinding extends CadSingleImageFinding implements MarkerFinding {

    private final List<CodeSequence> calcificationTypes;

    IndividualCalcificationFinding(IndividualCalcificationBuilder builder) {
        super(CodeSequences.IndividualCalcification, builder);
        // Keeps the builder's list itself, not a copy or a read-only view, so it may be null or
        // may change later.
        this.calcificationTypes = builder.calcificationTypes;
    }

    public List<CodeSequence> getCalcificationTypes() {
        return calcificationTypes;
    }

    @Override
    public Content getContent() {
        return new Content(calcificationTypes);
    }
}
