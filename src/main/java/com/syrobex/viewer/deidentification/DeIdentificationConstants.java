package com.syrobex.viewer.deidentification;

import java.awt.Color;

/**
 * Shared values of the de-identified display.
 */
public final class DeIdentificationConstants {

    /** Background of the viewing area while patient details are hidden, so the mode is seen. */
    public static final Color DE_IDENTIFY_COLOR = new Color(64, 0, 64);

    private DeIdentificationConstants() {
    }
}
