package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * The measurement overlay preferences of a user, in the general preferences: the unit shown and
 * whether the name, value and unit of a measurement are shown.
 */
public final class MeasurementPreferences {

    static final String OVERLAY_UNIT_KEY = "Measurement.OverlayUnit";
    static final String OVERLAY_NAME_SHOWN_KEY = "Measurement.OverlayNameShown";
    static final String OVERLAY_VALUE_SHOWN_KEY = "Measurement.OverlayValueShown";
    static final String OVERLAY_UNIT_SHOWN_KEY = "Measurement.OverlayUnitShown";

    private MeasurementPreferences() {
    }

    /** The unit name stored for the overlay; empty when none was chosen. */
    public static String getOverlayUnit(PreferenceNodeInterface node) {
        return node.get(OVERLAY_UNIT_KEY, "");
    }

    public static boolean isOverlayNameShown(PreferenceNodeInterface node) {
        return node.getBoolean(OVERLAY_NAME_SHOWN_KEY, true);
    }

    public static boolean isOverlayValueShown(PreferenceNodeInterface node) {
        return node.getBoolean(OVERLAY_VALUE_SHOWN_KEY, true);
    }

    public static boolean isOverlayUnitShown(PreferenceNodeInterface node) {
        return node.getBoolean(OVERLAY_UNIT_SHOWN_KEY, true);
    }
}
