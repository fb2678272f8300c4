/*
 * Adds calcification type codes to the shared single-image values; build() hands this builder to a
 * new IndividualCalcificationFinding.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

/**
 * Builds an {@link IndividualCalcificationFinding}.
 */
public final class IndividualCalcificationBuilder extends SingleImageFindingBuilder {

    List<CodeSequence> calcificationTypes;

    /**
     * The list is stored as given, with no copy and no null check.
     */
    public void setCalcificationTypes(List<CodeSequence> calcificationTypes) {
        this.calcificationTypes = calcificationTypes;
    }

    @Override
    public CadSingleImageFinding build() {
        return new IndividualCalcificationFinding(this);
    }
}
