/*
 * Holds a report's composite feature, meaning its type, rendering intent, producing algorithm and
 * the single-image findings it groups, all fixed at construction.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Collections;
import java.util.List;

/**
 * A composite feature of a CAD report and the single-image findings it is made of.
 */
public final class CadCompositeFeature implements CompositeFeature {

    private final CodeSequence type;
    private final RenderingIntent renderingIntent;
    private final AlgorithmIdentification algorithmIdentification;
    private final List<CadSingleImageFinding> findings;

    CadCompositeFeature(CodeSequence type, RenderingIntent renderingIntent,
            AlgorithmIdentification algorithmIdentification, List<CadSingleImageFinding> findings) {
        this.type = type;
        this.renderingIntent = renderingIntent;
        this.algorithmIdentification = algorithmIdentification;
        // The view is read-only but wraps the caller's list, so changes made to that list
        // afterwards still show through getSingleImageFindings. A null list fails here with a
        // NullPointerException.
        this.findings = Collections.unmodifiableList(findings);
    }

    @Override
    public CodeSequence getCompositeFeatureType() {
        return type;
    }

    @Override
    public RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    public AlgorithmIdentification getAlgorithmIdentification() {
        return algorithmIdentification;
    }

    @Override
    public List<CadSingleImageFinding> getSingleImageFindings() {
        return findings;
    }
}
