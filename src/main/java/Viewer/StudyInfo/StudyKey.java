/*
 * Wraps a Study Instance UID so that equality and hashing go by the UID alone, which lets it serve
 * as a map key. A null UID is allowed.
 */
package Viewer.StudyInfo;

import java.util.Objects;

/**
 * Identifies a study by its Study Instance UID; used as a map key.
 */
public final class StudyKey {
    private final String studyInstanceUid;

    public StudyKey(String studyInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    @Override
    public boolean equals(Object o) {
        // The class is final, so the instanceof test keeps equality symmetric. Two keys whose UIDs
        // are both null are equal.
        return o instanceof StudyKey && Objects.equals(studyInstanceUid, ((StudyKey) o).studyInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(studyInstanceUid);
    }

    @Override
    public String toString() {
        return studyInstanceUid;
    }
}
