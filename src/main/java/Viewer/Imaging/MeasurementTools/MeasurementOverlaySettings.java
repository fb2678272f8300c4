/*
 * Stores, in static volatile fields, the unit used on measurement labels and whether their name,
 * value and unit are shown; all three start shown, with MM as the unit.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;

/**
 * What the measurement labels on images show: name, value and unit, and the unit used.
 */
public final class MeasurementOverlaySettings {
    private static volatile MeasurementOverlayUnitEnum overlayUnit = MeasurementOverlayUnitEnum.MM;
    private static volatile boolean nameShown = true;
    private static volatile boolean valueShown = true;
    private static volatile boolean unitShown = true;

    private MeasurementOverlaySettings() {
    }

    public static void setOverlayUnit(MeasurementOverlayUnitEnum unit) {
        // Null resets the unit to MM instead of being stored.
        overlayUnit = unit == null ? MeasurementOverlayUnitEnum.MM : unit;
    }

    public static void setNameShown(boolean shown) {
        nameShown = shown;
    }

    public static void setValueShown(boolean shown) {
        valueShown = shown;
    }

    public static void setUnitShown(boolean shown) {
        unitShown = shown;
    }
}
