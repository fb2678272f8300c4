/*
 * Holds the rendering intent, algorithm, geometry and certainty that every single-image finding
 * builder shares; the CadSingleImageFinding constructor reads these package-private fields
 * directly.
 */
package com.syrobex.viewer.mammocad.model;

/**
 * The values every single-image finding builder takes.
 */
public abstract class SingleImageFindingBuilder {

    RenderingIntent renderingIntent;
    AlgorithmIdentification algorithmIdentification;
    CadGeometry cadGeometry;
    Double certaintyOfFinding;

    public void setRenderingIntent(RenderingIntent renderingIntent) {
        this.renderingIntent = renderingIntent;
    }

    public void setAlgorithmIdentification(AlgorithmIdentification algorithmIdentification) {
        this.algorithmIdentification = algorithmIdentification;
    }

    public void setCadGeometry(CadGeometry cadGeometry) {
        this.cadGeometry = cadGeometry;
    }

    public void setCertaintyOfFinding(Double certaintyOfFinding) {
        this.certaintyOfFinding = certaintyOfFinding;
    }

    /**
     * Each subclass builds its own finding type, and values never set stay null in the result.
     */
    public abstract CadSingleImageFinding build();
}
