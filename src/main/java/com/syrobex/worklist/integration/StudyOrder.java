/*
 * Immutable holder of one study's order id, patient name, birth date, sex, study date,
 * description, modality and image count. RelevantPriorManager reads its order id to tie studies to
 * patients.
 */
package com.syrobex.worklist.integration;

import Viewer.Util.LogicalModality;

/**
 * A study as the viewer has it on the PACS, told to the worklist for relevant prior matching.
 */
public class StudyOrder {
    /**
     * RelevantPriorManager.hasRelevantOrder compares this id's patient id and study instance UID,
     * and it never counts a study whose order id is null.
     */
    private final OrderId orderId;
    private final String patientName;
    private final String birthDate;
    private final String sex;
    /**
     * Dates and sex are kept as the strings given, with no parsing or checking.
     */
    private final String studyDate;
    private final String studyDescription;
    private final LogicalModality modality;
    private final int imageCount;

    public StudyOrder(OrderId orderId, String patientName, String birthDate, String sex, String studyDate,
            String studyDescription, LogicalModality modality, int imageCount) {
        this.orderId = orderId;
        this.patientName = patientName;
        this.birthDate = birthDate;
        this.sex = sex;
        this.studyDate = studyDate;
        this.studyDescription = studyDescription;
        this.modality = modality;
        this.imageCount = imageCount;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getSex() {
        return sex;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStudyDescription() {
        return studyDescription;
    }

    public LogicalModality getModality() {
        return modality;
    }

    public int getImageCount() {
        return imageCount;
    }

    @Override
    public String toString() {
        // Date "D", description "CT head" and 12 images give "<orderId> D CT head (12 images)".
        // Null fields print as "null".
        return orderId + " " + studyDate + " " + studyDescription + " (" + imageCount + " images)";
    }
}
