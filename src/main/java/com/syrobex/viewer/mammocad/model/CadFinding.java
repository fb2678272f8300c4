/*
 * Holds one CAD detection as read from a report: its coded type, the algorithm that ran, its
 * operating points and the images it covered. All values are set once in the constructor and only
 * read afterwards through the getters.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

import java.util.Collections;
import java.util.List;

/**
 * One detection the CAD performed (or failed to perform): its code, algorithm, operating points
 * and the images it ran on.
 */
public final class CadFinding {

    private final CodeSequence code;
    private final AlgorithmIdentification algorithm;
    private final OperatingPoints operatingPoints;
    private final List<ReferencedImageIdentifier> referencedImages;

    public CadFinding(CodeSequence code, AlgorithmIdentification algorithm, OperatingPoints operatingPoints,
            List<ReferencedImageIdentifier> referencedImages) {
        this.code = code;
        this.algorithm = algorithm;
        this.operatingPoints = operatingPoints;
        // A null list becomes an empty list, so getReferencedImages never returns null. Any other
        // list is wrapped read-only but not copied, so later changes the caller makes to it still
        // show here.
        this.referencedImages = referencedImages == null ? Collections.<ReferencedImageIdentifier>emptyList()
                : Collections.unmodifiableList(referencedImages);
    }

    public CodeSequence getCode() {
        return code;
    }

    public AlgorithmIdentification getAlgorithm() {
        return algorithm;
    }

    public OperatingPoints getOperatingPoints() {
        return operatingPoints;
    }

    public List<ReferencedImageIdentifier> getReferencedImages() {
        return referencedImages;
    }
}
