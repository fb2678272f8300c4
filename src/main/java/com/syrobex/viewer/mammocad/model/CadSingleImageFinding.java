/*
 * Base for findings placed on one image: a subclass passes its fixed finding type and its builder,
 * and the constructor copies the shared builder values once. Subclasses supply getContent, the
 * only ImageFinding method not implemented here.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

/**
 * Base of the findings a CAD report places on one image.
 */
public abstract class CadSingleImageFinding implements ImageFinding {

    private final CodeSequence findingType;
    private final RenderingIntent renderingIntent;
    private final AlgorithmIdentification algorithmIdentification;
    private final CadGeometry cadGeometry;
    private final Double certaintyOfFinding;

    /**
     * Reads the builder's package-private fields directly, so later setter calls on the builder do
     * not change this finding.
     */
    CadSingleImageFinding(CodeSequence findingType, SingleImageFindingBuilder builder) {
        this.findingType = findingType;
        this.renderingIntent = builder.renderingIntent;
        this.algorithmIdentification = builder.algorithmIdentification;
        this.cadGeometry = builder.cadGeometry;
        this.certaintyOfFinding = builder.certaintyOfFinding;
    }

    public CodeSequence getFindingType() {
        return findingType;
    }

    /**
     * Returns the same value as getFindingType, exposed under the interface's name.
     */
    @Override
    public CodeSequence getCode() {
        return findingType;
    }

    @Override
    public RenderingIntent getRenderingIntent() {
        return renderingIntent;
    }

    @Override
    public AlgorithmIdentification getAlgorithmIdentification() {
        return algorithmIdentification;
    }

    @Override
    public CadGeometry getCadGeometry() {
        return cadGeometry;
    }

    @Override
    public Double getCertaintyOfFinding() {
        return certaintyOfFinding;
    }
}
