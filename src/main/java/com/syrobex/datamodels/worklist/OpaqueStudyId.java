/*
 * Wraps a study instance UID so it can be passed around and compared as a typed id. The UID is
 * required to be non-null when the id is built. Because of that, equals, hashCode and toString use
 * it directly without null checks.
 */
package com.syrobex.datamodels.worklist;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a study by its study instance UID, without giving that UID any other meaning.
 */
public final class OpaqueStudyId implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String studyInstanceUid;

    public OpaqueStudyId(String studyInstanceUid) {
        // Throws NullPointerException on a null UID here, at creation time.
        this.studyInstanceUid = Objects.requireNonNull(studyInstanceUid);
    }

    /**
     * A shorthand for the constructor, with the same null rule.
     */
    public static OpaqueStudyId of(String studyInstanceUid) {
        return new OpaqueStudyId(studyInstanceUid);
    }

    public String getStudyInstanceUidString() {
        return studyInstanceUid;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when the UID strings match exactly, case included.
        return other instanceof OpaqueStudyId && studyInstanceUid.equals(((OpaqueStudyId) other).studyInstanceUid);
    }

    @Override
    public int hashCode() {
        return studyInstanceUid.hashCode();
    }

    @Override
    public String toString() {
        return studyInstanceUid;
    }
}
