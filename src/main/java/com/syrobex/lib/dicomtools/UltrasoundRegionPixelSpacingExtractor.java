package com.syrobex.lib.dicomtools;

/**
 * Works out the pixel spacing of an ultrasound image from its calibrated regions.
 */
public class UltrasoundRegionPixelSpacingExtractor {

    /** DICOM physical units code for centimetres. */
    private static final int UNITS_CM = 3;

    private final DicomUltrasoundRegionDataProvider dataProvider;

    public UltrasoundRegionPixelSpacingExtractor(DicomUltrasoundRegionDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * @return {row spacing, column spacing} in mm from the first region calibrated in centimetres
     *         along both axes, or null when no region is
     */
    public double[] getPixelSpacing() {
        for (DicomUltrasoundRegionDataProvider.Region region : dataProvider.getRegions()) {
            if (region.getPhysicalUnitsX() == UNITS_CM && region.getPhysicalUnitsY() == UNITS_CM
                    && region.getPhysicalDeltaX() > 0 && region.getPhysicalDeltaY() > 0) {
                return new double[] {Math.abs(region.getPhysicalDeltaY()) * 10, Math.abs(region.getPhysicalDeltaX()) * 10};
            }
        }
        return null;
    }
}
