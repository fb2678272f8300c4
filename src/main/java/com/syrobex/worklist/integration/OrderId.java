package com.syrobex.worklist.integration;

/**
 * An order shown in the viewer, known by its patient, accession number and study instance UID.
 * Where an order has no accession number it is known by its study instance UID alone.
 */
public interface OrderId {

    String getPatientId();

    String getAccessionNumber();

    String getStudyInstanceUid();

    /** Whether the study instance UID, not the accession number, identifies the order. */
    boolean relyOnStudyInstanceUid();
}
