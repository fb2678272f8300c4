/*
 * Holds one impression or recommendation: how it is meant to be shown, plus the single-image
 * findings and composite features behind it, as assembled by CadImpressionRecommendationBuilder.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.Collections;
import java.util.List;

/**
 * An individual impression/recommendation of a CAD report.
 */
public final class CadImpressionRecommendation implements Recommendation {

    private final RenderingIntent renderingIntent;
    private final List<CadSingleImageFinding> findings;
    private final List<CadCompositeFeature> compositeFeatures;

    /**
     * Package-private, so code outside the package gets instances only through the builder, which
     * passes fresh copies of its lists. The lists are wrapped read-only here, and a null list
     * makes unmodifiableList throw.
     */
    CadImpressionRecommendation(RenderingIntent renderingIntent, List<CadSingleImageFinding> findings,
            List<CadCompositeFeature> compositeFeatures) {
        this.renderingIntent = renderingIntent;
        this.findings = Collections.unmodifiableList(findings);
        this.compositeFeatures = Collections.unmodifiableList(compositeFeatures);
    }

    @Override
    public RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    @Override
    public List<CadSingleImageFinding> getSingleImageFindings() {
        return findings;
    }

    @Override
    public List<CadCompositeFeature> getCompositeFeatures() {
        return compositeFeatures;
    }
}
