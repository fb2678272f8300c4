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
        overlayUnit = unit == null ? MeasurementOverlayUnitEnum.MM : unit;
    }

    public static MeasurementOverlayUnitEnum getOverlayUnit() {
        return overlayUnit;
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

    /** The label of a length measurement as the settings say, e.g. "Distance 12.3 mm". */
    public static String format(String name, double millimetres) {
        StringBuilder text = new StringBuilder();
        if (nameShown && name != null && !name.isEmpty()) {
            text.append(name);
        }
        if (valueShown) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(String.format("%." + MeasurementDefaults.getPrecision() + "f", overlayUnit.fromMillimetres(millimetres)));
            if (unitShown) {
                text.append(' ').append(overlayUnit.getLabel());
            }
        }
        return text.toString();
    }
}
