package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Gives a DICOM dataset on demand, wherever it is kept, and can replace it.
 */
public interface DicomObjectSupplier {

    DicomObject get();

    /**
     * Replaces the dataset this supplier gives.
     */
    void set(DicomObject dicomObject);
}
