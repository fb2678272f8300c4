/*
 * Reads the image's Sequence of Ultrasound Regions through any ImageDicomValueAccessor and turns
 * each item into a Region holding two units codes and two per-pixel physical deltas. Each sequence
 * item is a dataset read through its own DicomObjectValueAccessor. A missing units code becomes 0,
 * and a missing or unparsable delta becomes 0.0, so callers must treat zero as uncalibrated.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the calibrated regions of an ultrasound image (Sequence of Ultrasound Regions).
 */
public class DicomUltrasoundRegionDataProvider {

    /**
     * One region: its physical units and the physical size of a pixel along x and y.
     */
    public static final class Region {

        private final int physicalUnitsX;
        private final int physicalUnitsY;
        private final double physicalDeltaX;
        private final double physicalDeltaY;

        Region(int physicalUnitsX, int physicalUnitsY, double physicalDeltaX, double physicalDeltaY) {
            this.physicalUnitsX = physicalUnitsX;
            this.physicalUnitsY = physicalUnitsY;
            this.physicalDeltaX = physicalDeltaX;
            this.physicalDeltaY = physicalDeltaY;
        }

        /**
         * @return the DICOM units code along x (3 = cm)
         */
        public int getPhysicalUnitsX() {
            return physicalUnitsX;
        }

        public int getPhysicalUnitsY() {
            return physicalUnitsY;
        }

        public double getPhysicalDeltaX() {
            return physicalDeltaX;
        }

        public double getPhysicalDeltaY() {
            return physicalDeltaY;
        }
    }

    /**
     * Supplies the top-level sequence value; the items themselves are always read straight from
     * their datasets.
     */
    private final ImageDicomValueAccessor accessor;

    public DicomUltrasoundRegionDataProvider(ImageDicomValueAccessor accessor) {
        this.accessor = accessor;
    }

    /**
     * @return the image's regions, in order; empty when it has none
     */
    public List<Region> getRegions() {
        List<Region> regions = new ArrayList<>();
        // A single item comes back as the DicomObject itself, several as an Object[], and an
        // absent sequence as null.
        Object value = accessor.getElementValue(CustomDDictEntries.indexOf(0x0018, 0x6011));
        // Wraps the single or null case so one loop handles all three; a null becomes a
        // one-element array that the type check below skips, giving an empty list.
        Object[] items = value instanceof Object[] ? (Object[]) value : new Object[] {value};
        for (Object item : items) {
            // Entries that are not datasets are skipped, so the list can be shorter than the
            // sequence.
            if (item instanceof DicomObject) {
                DicomObjectValueAccessor region = new DicomObjectValueAccessor((DicomObject) item);
                regions.add(new Region(
                        region.getElementValueInt(CustomDDictEntries.indexOf(0x0018, 0x6024), 0),
                        region.getElementValueInt(CustomDDictEntries.indexOf(0x0018, 0x6026), 0),
                        number(region.getElementValue(CustomDDictEntries.indexOf(0x0018, 0x602C))),
                        number(region.getElementValue(CustomDDictEntries.indexOf(0x0018, 0x602E)))));
            }
        }
        return regions;
    }

    /**
     * A Number is used directly, text is trimmed and parsed (" 0.0125 " gives 0.0125), and null
     * gives 0.
     */
    private static double number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            // Unparsable text gives 0, as does an Object[] from a multi-valued element, whose
            // string form is not a number.
            return 0;
        }
    }
}
