/*
 * Collects a feature type, rendering intent, algorithm and the single-image findings that make up
 * a composite feature; build() then creates a CadCompositeFeature from them.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link CadCompositeFeature}.
 */
public final class CompositeFeatureBuilder {

    private CodeSequence type;
    private RenderingIntent renderingIntent;
    private AlgorithmIdentification algorithmIdentification;
    private final List<CadSingleImageFinding> findings = new ArrayList<>();

    public void setCompositeFeatureType(CodeSequence type) {
        this.type = type;
    }

    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    public void setAlgorithmIdentification(AlgorithmIdentification algorithmIdentification) {
        this.algorithmIdentification = algorithmIdentification;
    }

    public void addSingleImageFinding(CadSingleImageFinding finding) {
        findings.add(finding);
    }

    public CadCompositeFeature build() {
        // The findings list is copied, so findings added after build() go only into later builds;
        // values never set are passed on as null.
        return new CadCompositeFeature(type, renderingIntent, algorithmIdentification, new ArrayList<>(findings));
    }
}
