package com.syrobex.lib.controlfile;

/**
 * Settings of the image-archive server read from its control file.
 */
public final class PacsConfiguration {

    private PacsConfiguration() {
    }

    /**
     * How the server brands the client, from the control file's branding option.
     */
    public enum BrandingType {
        STANDARD("standard"),
        PRIVATE_LABEL("private_label");

        private final String value;

        BrandingType(String value) {
            this.value = value;
        }

        /** The value as written in the control file and the launcher preferences. */
        public String getValue() {
            return value;
        }

        /**
         * Returns the branding type written as the given value (case ignored); a missing or
         * unknown value gives {@link #STANDARD}.
         */
        public static BrandingType getBrandingType(String value) {
            if (value != null) {
                for (BrandingType type : values()) {
                    if (type.value.equalsIgnoreCase(value.trim()) || type.name().equalsIgnoreCase(value.trim())) {
                        return type;
                    }
                }
            }
            return STANDARD;
        }
    }
}
