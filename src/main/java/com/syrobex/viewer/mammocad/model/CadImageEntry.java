/*
 * Pairs an image of the report's image library with its patient orientation along rows and
 * columns; all three values are fixed at construction and only read back.
 */
package com.syrobex.viewer.mammocad.model;

import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;

/**
 * An image of the report's image library, with its patient orientation.
 */
public final class CadImageEntry {

    private final ReferencedImageIdentifier imageIdentifier;
    /**
     * The orientation strings are kept as given, with no check or parsing, and either may be null.
     */
    private final String orientationRow;
    private final String orientationColumn;

    public CadImageEntry(ReferencedImageIdentifier imageIdentifier, String orientationRow, String orientationColumn) {
        this.imageIdentifier = imageIdentifier;
        this.orientationRow = orientationRow;
        this.orientationColumn = orientationColumn;
    }

    public ReferencedImageIdentifier getImageIdentifier() {
        return imageIdentifier;
    }

    public String getOrientationRow() {
        return orientationRow;
    }

    public String getOrientationColumn() {
        return orientationColumn;
    }
}
