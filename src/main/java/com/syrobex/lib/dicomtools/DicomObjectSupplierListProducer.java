package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import java.io.IOException;

/**
 * Decides where the datasets read for a series are kept (in memory or in files), handing back a
 * supplier for each.
 */
public interface DicomObjectSupplierListProducer {

    /**
     * Keeps one dataset read for the series.
     *
     * @return the supplier that gives it back
     * @throws IOException when it cannot be stored
     * @throws DicomException when it cannot be encoded
     */
    DicomObjectSupplier produce(DicomObject dicomObject) throws IOException, DicomException;
}
