/*
 * Immutable value holding one stored instance's SOP instance, series and study UIDs and the
 * sender's AE title.
 */
package com.syrobex.viewer.dicomstorage.event;

/**
 * An instance the local DICOM listener stored: its UIDs and the AE title of the sender.
 */
public class InstanceStoredEvent {
    private final String sopInstanceUid;
    private final String seriesInstanceUid;
    private final String studyInstanceUid;
    private final String sourceAeTitle;

    /**
     * Arguments run from instance to study, then the sender; all four are Strings, so a swapped
     * order still compiles.
     */
    public InstanceStoredEvent(String sopInstanceUid, String seriesInstanceUid, String studyInstanceUid, String sourceAeTitle) {
        this.sopInstanceUid = sopInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
        this.studyInstanceUid = studyInstanceUid;
        this.sourceAeTitle = sourceAeTitle;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSourceAeTitle() {
        return sourceAeTitle;
    }
}
