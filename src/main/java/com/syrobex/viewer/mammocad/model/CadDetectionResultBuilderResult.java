/*
 * Exposes a report's detection outcome as a finding set. Successful detections are its findings
 * and failed ones its ancillary findings.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Collections;
import java.util.List;

/**
 * The detection status of a report and its successful and failed detections.
 */
public final class CadDetectionResultBuilderResult implements CadFindingSet {

    private final CodeSequence status;
    private final List<CadFinding> successful;
    private final List<CadFinding> failed;

    CadDetectionResultBuilderResult(CodeSequence status, List<CadFinding> successful, List<CadFinding> failed) {
        this.status = status;
        // The lists are wrapped, not copied. The builder already passes fresh copies, so callers
        // see read-only lists that no builder changes reach.
        this.successful = Collections.unmodifiableList(successful);
        this.failed = Collections.unmodifiableList(failed);
    }

    public CodeSequence getDetectionResultStatus() {
        return status;
    }

    @Override
    public List<CadFinding> getFindings() {
        return successful;
    }

    @Override
    public List<CadFinding> getAncillaryFindings() {
        return failed;
    }
}
