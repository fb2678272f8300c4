package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Finds where in a dataset an image attribute is kept.
 */
public final class DicomValueAccessorUtilities {

    /** Image Position (Patient) (0020,0032). */
    private static final int IMAGE_POSITION_PATIENT = 440;

    private DicomValueAccessorUtilities() {
    }

    /**
     * Image Position (Patient) is at the top level of classic images; enhanced multi-frame images
     * keep it in the Plane Position Sequence of the first frame's functional groups, or of the
     * shared ones.
     *
     * @return an accessor whose element 440 is the image position (the given one when it has it
     *         at the top level or is not backed by a dataset)
     */
    public static DicomValueAccessor getImagePositionPatientAccessor(ImageDicomValueAccessor accessor) {
        if (accessor.getElementValue(IMAGE_POSITION_PATIENT) != null
                || !(accessor instanceof DicomObjectValueAccessor)) {
            return accessor;
        }
        DicomObject dataset = ((DicomObjectValueAccessor) accessor).getDicomObject();
        int planePosition = CustomDDictEntries.indexOf(0x0020, 0x9113);
        for (int groups : new int[] {CustomDDictEntries.indexOf(0x5200, 0x9230), CustomDDictEntries.indexOf(0x5200, 0x9229)}) {
            for (DicomObject frameGroups : JdtUtil.sequenceItems(dataset, groups)) {
                for (DicomObject position : JdtUtil.sequenceItems(frameGroups, planePosition)) {
                    if (position.getSize(IMAGE_POSITION_PATIENT) > 0) {
                        return new DicomObjectValueAccessor(position);
                    }
                }
            }
        }
        return accessor;
    }
}
