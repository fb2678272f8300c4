package com.syrobex.viewer.layout.alm3.matchengine;

import com.syrobex.lib.imaging.series.PersistentImageId;

/**
 * Gives the match engine the headers of the images of one dataset.
 */
public interface ImageSetInspector {

    /** The header of one image of the dataset. */
    DicomHeader getDicomHeader(PersistentImageId persistentImageId);

    /** The header of a representative image of the dataset (its first one). */
    DicomHeader getAnyDicomHeader();
}
