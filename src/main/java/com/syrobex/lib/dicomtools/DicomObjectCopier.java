package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Makes independent copies of DICOM datasets.
 */
public final class DicomObjectCopier {

    private DicomObjectCopier() {
    }

    /**
     * @return a deep copy of the dataset (sequence items and byte values included), with a copy
     *         of its file meta information when it has some
     */
    public static DicomObject copy(DicomObject source) {
        DicomObject copy = new DicomObject();
        copy.addGroups(source);
        if (source.getFileMetaInformation() != null) {
            DicomObject meta = new DicomObject();
            meta.addGroups(source.getFileMetaInformation());
            copy.setFileMetaInformation(meta);
        }
        return copy;
    }
}
