package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.CodeSequence;

/**
 * How a CAD element is meant to be shown (presentation required, optional, not for presentation),
 * with the operating point at which it appears when the report gives one.
 */
public final class RenderingIntent {

    private final CodeSequence intent;
    private final Integer operatingPoint;

    public RenderingIntent(CodeSequence intent) {
        this.intent = intent;
        this.operatingPoint = null;
    }

    public RenderingIntent(CodeSequence intent, int operatingPoint) {
        this.intent = intent;
        this.operatingPoint = operatingPoint;
    }

    public CodeSequence getIntent() {
        return intent;
    }

    /**
     * @return the operating point, or null when the element has none
     */
    public Integer getOperatingPoint() {
        return operatingPoint;
    }

    /**
     * True unless the intent says "Not for Presentation".
     */
    public boolean isForPresentation() {
        return intent == null || intent.getCodeMeaning() == null
                || !intent.getCodeMeaning().toLowerCase().startsWith("not for presentation");
    }
}
