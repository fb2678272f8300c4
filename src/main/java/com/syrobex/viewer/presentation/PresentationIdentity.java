/*
 * Identifies a stored presentation by a non-blank name and a date. fromReference picks a named
 * identity from the accession number when one is present, and otherwise a UID identity from the
 * study instance UID. isSameIdentity matches on exact class, name and date.
 */
package com.syrobex.viewer.presentation;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;

import java.util.Date;

public abstract class PresentationIdentity {
    private final String name;
    private final Date date;

    PresentationIdentity(String name, Date date) {
        // A blank name throws IllegalArgumentException; the date may be null.
        Preconditions.checkArgument(!StringCheck.isStringBlank(name));
        this.name = name;
        this.date = date;
    }

    public static PresentationIdentity fromReference(StudyPresentation reference) {
        if (StringCheck.isStringBlank(reference.getAccessionNumber())) {
            // A blank accession number falls back to the study UID, which must itself be non-blank
            // or the constructor throws.
            return new UidPresentationIdentity(reference.getStudyInstanceUid(), reference.getSeriesDateTime());
        } else {
            return new NamedPresentationIdentity(reference.getAccessionNumber(), reference.getSeriesDateTime());
        }
    }

    public final boolean isSameIdentity(PresentationIdentity other) {
        if (this == other) {
            return true;
        }

        if (other == null) {
            return false;
        }

        // Exact class comparison, so a named identity and a UID identity with equal name and date
        // are not the same identity.
        if (getClass() != other.getClass()) {
            return false;
        }

        if (!name.equals(other.name)) {
            return false;
        }

        // A null date on either side gives false, so two distinct identities with null dates never
        // match.
        if (other.date == null) {
            return false;
        }

        return other.date.equals(date);
    }

}
