package com.syrobex.viewer.dicomsearch;

/**
 * Where a series location's data comes from: DICOM files (the local store, a DICOMDIR) or an
 * archive host.
 */
public enum SourceType {
    DICOM,
    PACS
}
