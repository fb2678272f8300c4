package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Helpers over lists of {@link DicomObjectSupplier}.
 */
public final class DicomObjectSuppliers {

    private DicomObjectSuppliers() {
    }

    /**
     * @return the datasets the suppliers give, in order
     */
    public static List<DicomObject> transform(Collection<? extends DicomObjectSupplier> suppliers) {
        List<DicomObject> objects = new ArrayList<>();
        for (DicomObjectSupplier supplier : suppliers) {
            objects.add(supplier.get());
        }
        return objects;
    }
}
