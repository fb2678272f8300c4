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
    public boolean equals(Object obj) {
        if (!(obj instanceof DicomPrivateTag)) {
            return false;
        }
        DicomPrivateTag other = (DicomPrivateTag) obj;
        return mVendorGroup.equalsIgnoreCase(other.mVendorGroup) && mVendorElement.equalsIgnoreCase(other.mVendorElement);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mVendorGroup.toUpperCase(), mVendorElement.toUpperCase());
    }

    @Override
    public String toString() {
        return "(" + mVendorGroup + "," + mVendorElement + ")";
    }
}
