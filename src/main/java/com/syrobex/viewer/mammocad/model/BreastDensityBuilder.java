/*
 * Adds a density's shape and margins to the common single-image finding fields. The build method
 * hands the builder itself to the finding, which reads these package-visible fields.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

/**
 * Builds a {@link BreastDensityFinding}.
 */
public final class BreastDensityBuilder extends SingleImageFindingBuilder {

    CodeSequence shape;
    List<CodeSequence> margins;

    public void setShape(CodeSequence shape) {
        this.shape = shape;
    }

    public void setMargins(List<CodeSequence> margins) {
        this.margins = margins;
    }

    @Override
    public CadSingleImageFinding build() {
        return new BreastDensityFinding(this);
    }
}
