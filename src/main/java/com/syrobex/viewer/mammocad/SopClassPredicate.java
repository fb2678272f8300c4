/*
 * Matches the DICOM objects whose value read by getS(62) equals the given SOP class UID.
 */
package com.syrobex.viewer.mammocad;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

import org.apache.commons.collections.Predicate;

/**
 * Keeps the DICOM objects of one SOP class.
 */
class SopClassPredicate implements Predicate {

    private final String sopClassUid;

    SopClassPredicate(String sopClassUid) {
        this.sopClassUid = sopClassUid;
    }

    @Override
    public boolean evaluate(Object object) {
        if (!(object instanceof DicomObject)) {
            return false;
        }
        try {
            // A read that throws DicomException counts as no match rather than breaking the
            // filtering. Inputs that are not DICOM objects are rejected too.
            return sopClassUid.equals(((DicomObject) object).getS(62));
        } catch (DicomException e) {
            return false;
        }
    }
}
