/*
 * Holds the length, area and volume units and the decimal places that new measurements start with,
 * in static volatile fields that the setters change.
 */
package Viewer.Imaging.MeasurementTools;

/**
 * The units and precision new measurements start with, from the user's preferences.
 */
public final class MeasurementDefaults {
    private static volatile String lengthUnit = "mm";
    private static volatile String areaUnit = "mm2";
    private static volatile String volumeUnit = "ml";
    private static volatile int precision = 1;

    private MeasurementDefaults() {
    }

    /**
     * Null or empty text leaves the current length unit in place.
     */
    public static void setDefaultValue(String unit) {
        if (unit != null && !unit.isEmpty()) {
            lengthUnit = unit;
        }
    }

    /** Decimal places shown. */
    public static void setDefaultValue(int decimals) {
        // Negative counts are raised to 0.
        precision = Math.max(0, decimals);
    }

    public static void setDefaultAreaValue(String unit) {
        if (unit != null && !unit.isEmpty()) {
            areaUnit = unit;
        }
    }

    public static void setDefaultVolumeValue(String unit) {
        if (unit != null && !unit.isEmpty()) {
            volumeUnit = unit;
        }
    }
}
