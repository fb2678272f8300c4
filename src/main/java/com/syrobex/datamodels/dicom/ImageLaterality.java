package com.syrobex.datamodels.dicom;

/**
 * The side of the body an image shows (Image Laterality / Laterality values).
 */
public enum ImageLaterality {

    Left("L"),
    Right("R"),
    Both("B"),
    Unpaired("U"),
    /** Any side: used where a view matches images of either side. */
    Any("");

    private final String dicomValue;

    ImageLaterality(String dicomValue) {
        this.dicomValue = dicomValue;
    }

    /**
     * @return the code DICOM uses ("L", "R", "B", "U"; empty for {@link #Any})
     */
    public String getDicomValue() {
        return dicomValue;
    }

    /**
     * @return the laterality of that DICOM code (case ignored), {@link #Any} when blank or unknown
     */
    public static ImageLaterality fromDicomValue(String value) {
        if (value != null) {
            for (ImageLaterality laterality : values()) {
                if (laterality != Any && laterality.dicomValue.equalsIgnoreCase(value.trim())) {
                    return laterality;
                }
            }
        }
        return Any;
    }
}
