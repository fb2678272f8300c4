package com.syrobex.datamodels.audit;

/**
 * Actions recorded in the server's audit trail, each with the code the trail stores.
 */
public enum AuditAction {

    COMPLETE_DICTATION_ACTION("CompleteDictation"),
    VIEW_STUDY_ACTION("ViewStudy"),
    CLOSE_STUDY_ACTION("CloseStudy");

    private final String code;

    AuditAction(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
