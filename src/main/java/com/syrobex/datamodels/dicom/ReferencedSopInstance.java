/*
 * Holds the two UIDs that identify a DICOM object and gives them value semantics, so that
 * references can be compared and used as hash keys; ReferencedImageIdentifier wraps one and adds a
 * frame index.
 */
package com.syrobex.datamodels.dicom;

import java.util.Objects;

/**
 * A reference to a DICOM object: its SOP instance and class UIDs. Equal when both are.
 */
public final class ReferencedSopInstance {

    private final String sopInstanceUid;
    private final String sopClassUid;

    public ReferencedSopInstance(String sopInstanceUid, String sopClassUid) {
        this.sopInstanceUid = sopInstanceUid;
        this.sopClassUid = sopClassUid;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public String getSopClassUid() {
        return sopClassUid;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ReferencedSopInstance)) {
            return false;
        }
        ReferencedSopInstance that = (ReferencedSopInstance) other;
        // Objects.equals lets either UID be null: two references whose instance UIDs are both null
        // and whose class UIDs are equal count as equal.
        return Objects.equals(sopInstanceUid, that.sopInstanceUid) && Objects.equals(sopClassUid, that.sopClassUid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal references get equal hash
        // codes.
        return Objects.hash(sopInstanceUid, sopClassUid);
    }

    @Override
    public String toString() {
        // Only the instance UID is shown; ReferencedImageIdentifier appends "#frame" to this text.
        return sopInstanceUid;
    }
}
