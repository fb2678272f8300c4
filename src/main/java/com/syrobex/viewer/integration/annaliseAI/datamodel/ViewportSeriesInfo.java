/*
 * Copies a loaded series' study and series UIDs, plus an active flag, into a fixed value written
 * to the event JSON under the annotated names.
 */
package com.syrobex.viewer.integration.annaliseAI.datamodel;

import Viewer.StudyInfo.LoadedSeries;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A series shown in a viewport, and whether it is the active one.
 */
public class ViewportSeriesInfo {
    @JsonProperty("studyInstanceUid")
    private final String studyInstanceUid;

    @JsonProperty("seriesInstanceUid")
    private final String seriesInstanceUid;

    @JsonProperty("active")
    private final boolean active;

    /**
     * The UIDs are read once here and kept as returned; a null series throws.
     */
    public ViewportSeriesInfo(LoadedSeries series, boolean active) {
        this.studyInstanceUid = series.getStudyUid();
        this.seriesInstanceUid = series.getSeriesUid();
        this.active = active;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String toString() {
        // Only the series UID and the active mark are shown; the study UID is left out.
        return "ViewportSeriesInfo[" + seriesInstanceUid + (active ? ", active" : "") + "]";
    }
}
