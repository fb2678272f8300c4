package com.syrobex.viewer.mammocad.model;

import java.util.Locale;

/**
 * Makers of mammography CAD whose reports the viewer knows how to draw; the Manufacturer element
 * of the report picks one.
 */
public enum DeviceManufacturer {
    iCAD("iCAD"),
    Hologic("Hologic"),
    R2_Technology("R2 Technology"),
    Siemens("Siemens"),
    Philips("Philips"),
    Unknown("Unknown");

    private final String idString;

    DeviceManufacturer(String idString) {
        this.idString = idString;
    }

    public String getIdString() {
        return idString;
    }

    /**
     * Matches the Manufacturer text without regard to case, e.g. "R2 Technology, Inc." gives
     * R2_Technology; text naming none of the makers gives Unknown.
     */
    public static DeviceManufacturer lookup(String manufacturer) {
        if (manufacturer != null) {
            String text = manufacturer.toLowerCase(Locale.ROOT);
            for (DeviceManufacturer value : values()) {
                if (value != Unknown && text.contains(value.idString.toLowerCase(Locale.ROOT))) {
                    return value;
                }
            }
            if (text.startsWith("r2")) {
                return R2_Technology;
            }
        }
        return Unknown;
    }
}
