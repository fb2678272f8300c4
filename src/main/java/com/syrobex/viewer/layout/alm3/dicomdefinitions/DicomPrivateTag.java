package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import java.util.Objects;

/**
 * A private DICOM attribute, its group and element written in hexadecimal as vendors publish them.
 */
public final class DicomPrivateTag {
    private final String mVendorGroup;
    private final String mVendorElement;

    public DicomPrivateTag(String vendorGroup, String vendorElement) {
        mVendorGroup = Objects.requireNonNull(vendorGroup);
        mVendorElement = Objects.requireNonNull(vendorElement);
    }

    public String getVendorGroup() {
        return mVendorGroup;
    }

    public String getVendorElement() {
        return mVendorElement;
    }

    @Override
    public String toString() {
        return "(" + mVendorGroup + "," + mVendorElement + ")";
    }
}
