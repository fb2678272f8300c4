/*
 * Collects a report's detection outcome step by step, then freezes it into a result object.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the detection status and detections of a report.
 */
public final class CadDetectionResultBuilder {

    private CodeSequence status;
    private final List<CadFinding> successful = new ArrayList<>();
    private final List<CadFinding> failed = new ArrayList<>();

    public void setDetectionResultStatus(CodeSequence status) {
        this.status = status;
    }

    public void addSuccessfulDetection(CadFinding detection) {
        successful.add(detection);
    }

    public void addFailedDetection(CadFinding detection) {
        failed.add(detection);
    }

    public CadDetectionResultBuilderResult build() {
        // Copying both lists keeps the result unaffected by detections added after build. Calling
        // build again gives a new result with all detections so far, and the status stays null if
        // it was never set.
        return new CadDetectionResultBuilderResult(status, new ArrayList<>(successful), new ArrayList<>(failed));
    }
}
