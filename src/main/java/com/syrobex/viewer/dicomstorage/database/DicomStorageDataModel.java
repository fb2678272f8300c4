package com.syrobex.viewer.dicomstorage.database;

import com.syrobex.datamodels.ModelProperty;

/**
 * Properties the local store's records carry besides DICOM attributes.
 */
public final class DicomStorageDataModel {
    /** AE title of the node that sent a received study. */
    public static final ModelProperty<String> SOURCE_AE_TITLE = new ModelProperty<>(String.class, "SourceAeTitle", "Source AE Title");

    private DicomStorageDataModel() {
    }
}
