package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Gives the DICOM datasets of a series by SOP Instance UID.
 */
public interface DicomObjectProvider {

    /**
     * @return a copy of the dataset with that SOP Instance UID, or null when there is none
     */
    DicomObject getDicomObjectByUid(String sopInstanceUid);
}
