package Viewer.Imaging.SliceDisplay;

/**
 * The unit measurement values are shown in on the image overlay.
 */
public enum MeasurementOverlayUnitEnum {
    MM("mm"),
    CM("cm"),
    INCH("in");

    private final String label;

    MeasurementOverlayUnitEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** Converts a length in millimetres to this unit. */
    public double fromMillimetres(double mm) {
        switch (this) {
            case CM:
                return mm / 10.0;
            case INCH:
                return mm / 25.4;
            default:
                return mm;
        }
    }

    /** The unit named by its constant or label (any case); millimetres when blank or unknown. */
    public static MeasurementOverlayUnitEnum fromString(String value) {
        if (value != null) {
            for (MeasurementOverlayUnitEnum unit : values()) {
                if (unit.name().equalsIgnoreCase(value.trim()) || unit.label.equalsIgnoreCase(value.trim())) {
                    return unit;
                }
            }
        }
        return MM;
    }
}
