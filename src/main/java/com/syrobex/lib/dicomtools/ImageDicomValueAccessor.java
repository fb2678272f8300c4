package com.syrobex.lib.dicomtools;

/**
 * A {@link DicomValueAccessor} over the dataset of one image.
 */
public interface ImageDicomValueAccessor extends DicomValueAccessor {
}
