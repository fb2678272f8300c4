/*
 * Holds an order's patient ID and accession number as plain strings, written to the event JSON as
 * mrn and accessionNumber.
 */
package com.syrobex.viewer.integration.annaliseAI.datamodel;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * The order an event message is about: the patient's MRN and the accession number.
 */
public class OrderInfo {
    @JsonProperty("mrn")
    private final String mrn;

    @JsonProperty("accessionNumber")
    private final String accessionNumber;

    /**
     * A null identifier gives a null field, which a mapper set to leave out nulls, like
     * EventMessage's, drops from the JSON.
     */
    public OrderInfo(PatientId patientId, AccessionNumber accessionNumber) {
        this.mrn = patientId == null ? null : patientId.getValue();
        this.accessionNumber = accessionNumber == null ? null : accessionNumber.getValue();
    }

    public String getMrn() {
        return mrn;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    @Override
    public String toString() {
        return "OrderInfo[mrn=" + mrn + ", accessionNumber=" + accessionNumber + "]";
    }
}
