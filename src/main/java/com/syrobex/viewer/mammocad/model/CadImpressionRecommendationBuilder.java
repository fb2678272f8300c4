/*
 * Collects a rendering intent, findings and composite features one call at a time; build() then
 * makes a read-only recommendation from them.
 */
package com.syrobex.viewer.mammocad.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a {@link CadImpressionRecommendation}.
 */
public final class CadImpressionRecommendationBuilder {

    private RenderingIntent renderingIntent;
    private final List<CadSingleImageFinding> findings = new ArrayList<>();
    private final List<CadCompositeFeature> compositeFeatures = new ArrayList<>();

    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    public void addSingleImageFinding(CadSingleImageFinding finding) {
        findings.add(finding);
    }

    public void addCompositeFeature(CadCompositeFeature feature) {
        compositeFeatures.add(feature);
    }

    /**
     * Copies each list before handing it over, so the builder can keep adding and build again
     * without changing a recommendation already built.
     */
    public CadImpressionRecommendation build() {
        return new CadImpressionRecommendation(renderingIntent, new ArrayList<>(findings),
                new ArrayList<>(compositeFeatures));
    }
}
