/*
 * Builds a density finding under the breast density code, taking the shared fields, shape and
 * margins from its builder.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.CodeSequences;

import java.util.Collections;
import java.util.List;

/**
 * A density (mass) found on one image, with its shape and margins when the report gives them.
 */
public final class BreastDensityFinding extends CadSingleImageFinding implements SingleFinding {

    private final CodeSequence shape;
    private final List<CodeSequence> margins;

    BreastDensityFinding(BreastDensityBuilder builder) {
        super(CodeSequences.BreastDensity, builder);
        this.shape = builder.shape;
        // Missing margins become an empty list. The builder's list is kept, not copied, so later
        // changes to it show here.
        this.margins = builder.margins == null ? Collections.<CodeSequence>emptyList() : builder.margins;
    }

    public CodeSequence getShape() {
        return shape;
    }

    public List<CodeSequence> getMargins() {
        return margins;
    }

    @Override
    public Content getContent() {
        // The finding's content is built from its shape alone; the margins play no part in it.
        return new Content(shape);
    }
}
