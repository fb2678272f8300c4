package com.syrobex.rwl.integration.radwhere.bidirectional.powerscribe360;

import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus;
import com.syrobex.rwl.integration.radwhere.RadWhereReportStatus.RadWhereReportStatusCreator;

/**
 * The report statuses that the PowerScribe 360 reporting program sends, by their status text.
 */
public enum Powerscribe360ReportStatus implements RadWhereReportStatus {
    NEW("New", false, false),
    IN_PROGRESS("In Progress", false, true),
    DRAFT("Draft", false, true),
    PENDING_SIGNATURE("Pending Signature", true, false),
    PRELIMINARY("Preliminary", true, false),
    SIGNED("Signed", true, false),
    FINAL("Final", true, false),
    UNKNOWN("", false, false);

    /** Maps a status text to its status; a text that is none of them gives UNKNOWN. */
    public static final RadWhereReportStatusCreator REPORT_STATUS_CREATOR = Powerscribe360ReportStatus::fromStatusText;

    private final String statusText;
    private final boolean reported;
    private final boolean inProgress;

    Powerscribe360ReportStatus(String statusText, boolean reported, boolean inProgress) {
        this.statusText = statusText;
        this.reported = reported;
        this.inProgress = inProgress;
    }

    @Override
    public boolean isReported() {
        return reported;
    }

    @Override
    public boolean isInProgress() {
        return inProgress;
    }

    /**
     * Case, surrounding blanks and the spelling with underscores are ignored.
     */
    static Powerscribe360ReportStatus fromStatusText(String text) {
        if (text != null) {
            String trimmed = text.trim().replace('_', ' ');
            for (Powerscribe360ReportStatus status : values()) {
                if (status != UNKNOWN && status.statusText.equalsIgnoreCase(trimmed)) {
                    return status;
                }
            }
        }
        return UNKNOWN;
    }
}
