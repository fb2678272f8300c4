/*
 * Holds a study UID and a series UID as a value pair whose equality, hash and text form all use
 * both fields; either UID may be null.
 */
package com.syrobex.viewer.patientsearch.client.search;

import java.util.Objects;

/**
 * A series to be located, by study and series UID.
 */
public class SeriesLocation {
    private final String studyUid;
    private final String seriesUid;

    public SeriesLocation(String studyUid, String seriesUid) {
        this.studyUid = studyUid;
        this.seriesUid = seriesUid;
    }

    public String getStudyUid() {
        return studyUid;
    }

    public String getSeriesUid() {
        return seriesUid;
    }

    /**
     * Uses instanceof, not getClass, so a SeriesLocationRequest and a SeriesSearchKey with the
     * same two UIDs are equal; Objects.equals lets two null UIDs match.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof SeriesLocation && Objects.equals(studyUid, ((SeriesLocation) other).studyUid)
                && Objects.equals(seriesUid, ((SeriesLocation) other).seriesUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(studyUid, seriesUid);
    }

    @Override
    public String toString() {
        return "SeriesLocation[" + studyUid + "/" + seriesUid + "]";
    }
}
