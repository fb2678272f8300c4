package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A {@link DicomObjectSupplier} holding its dataset in memory.
 */
public class DefaultDicomObjectSupplier implements DicomObjectSupplier {

    private volatile DicomObject dicomObject;

    public DefaultDicomObjectSupplier(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    @Override
    public DicomObject get() {
        return dicomObject;
    }

    @Override
    public void set(DicomObject dicomObject) {
        this.dicomObject = dicomObject;
    }

    /**
     * @return a one-element list with a supplier of the dataset
     */
    public static List<DicomObjectSupplier> singletonList(DicomObject dicomObject) {
        return Collections.<DicomObjectSupplier>singletonList(new DefaultDicomObjectSupplier(dicomObject));
    }

    /**
     * @return one supplier per dataset, in order
     */
    public static List<DicomObjectSupplier> transform(Collection<DicomObject> dicomObjects) {
        List<DicomObjectSupplier> suppliers = new ArrayList<>();
        for (DicomObject dicomObject : dicomObjects) {
            suppliers.add(new DefaultDicomObjectSupplier(dicomObject));
        }
        return suppliers;
    }
}
