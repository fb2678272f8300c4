/*
 * Immutable pair of study and series UIDs whose equality and hash use both UIDs, so it can key a
 * map of series.
 */
package Viewer.StudyInfo;

import java.util.Objects;

/**
 * Identifies a series within a study (study and series UIDs); used as a map key.
 */
public final class SeriesIdentifier {
    private final String studyInstanceUid;
    private final String seriesInstanceUid;

    public SeriesIdentifier(String studyInstanceUid, String seriesInstanceUid) {
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    @Override
    public boolean equals(Object o) {
        // Both UIDs are compared null-safely: two identifiers with equal study UIDs and null
        // series UIDs are equal.
        if (!(o instanceof SeriesIdentifier)) {
            return false;
        }
        SeriesIdentifier other = (SeriesIdentifier) o;
        return Objects.equals(studyInstanceUid, other.studyInstanceUid)
                && Objects.equals(seriesInstanceUid, other.seriesInstanceUid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal keys land in one bucket.
        return Objects.hash(studyInstanceUid, seriesInstanceUid);
    }

    @Override
    public String toString() {
        // Prints study/series; a null UID shows as "null".
        return studyInstanceUid + "/" + seriesInstanceUid;
    }
}
