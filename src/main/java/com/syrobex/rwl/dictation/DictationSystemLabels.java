/*
 * Looks up the name users see for each dictation system in a localized message bundle, keyed by
 * the enum constant's name.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklistcommon.dictationdata.DictationSystemEnum;
import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * The names of the dictation systems as the user sees them.
 */
public final class DictationSystemLabels {

    private static final MessageLocalization BUNDLE =
            new MessageLocalization("com.syrobex.rwl.dictation.DictationSystemLabels");

    private DictationSystemLabels() {
    }

    public static String getLabel(DictationSystemEnum dictationSystem) {
        // The key is the constant name, such as POWERSCRIBE360_CLICKVIEW, so renaming a constant
        // needs a matching bundle entry.
        return BUNDLE.getString(dictationSystem.name());
    }
}
