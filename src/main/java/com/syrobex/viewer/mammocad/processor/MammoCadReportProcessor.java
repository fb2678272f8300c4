package com.syrobex.viewer.mammocad.processor;

import com.syrobex.viewer.mammocad.model.CadReport;

/**
 * Turns a parsed CAD report into per-image results ready to draw.
 */
public final class MammoCadReportProcessor {

    /**
     * Whether the CAD ran on an image: every detection succeeded, some failed, all failed, or
     * none was attempted.
     */
    public enum ImageCadDetectionStatus {
        SUCCEEDED,
        PARTIALLY_SUCCEEDED,
        FAILED,
        NOT_ATTEMPTED
    }

    private MammoCadReportProcessor() {
    }

    public static MammoCadReportResult process(CadReport report) {
        return new MammoCadReportResult(report);
    }
}
