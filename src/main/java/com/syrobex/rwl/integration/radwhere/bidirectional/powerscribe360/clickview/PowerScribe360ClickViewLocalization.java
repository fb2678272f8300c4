/*
 * Looks up this package's localized texts by key from a single MessageLocalization bundle; the
 * class cannot be instantiated.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized strings of the PowerScribe 360 dictation with ClickView.
 */
public final class PowerScribe360ClickViewLocalization {

    /**
     * Created once, when the class is loaded, and shared by every lookup.
     */
    private static final MessageLocalization BUNDLE = new MessageLocalization(
            "com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360.clickview.PowerScribe360ClickViewLocalization");

    private PowerScribe360ClickViewLocalization() {
    }

    public static String getString(String key) {
        return BUNDLE.getString(key);
    }
}
