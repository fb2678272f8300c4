/*
 * Holds one order as four strings (accession number, patient id, patient name and PACS identifier)
 * that never change after construction. Two orders are equal, and hash alike, when all four fields
 * match.
 */
package com.syrobex.viewer.im.model;

import java.util.Objects;

/**
 * An order (exam) sent to a contact in a chat message: accession number, patient and PACS.
 */
public final class Order {
    private final String accessionNumber;
    private final String patientId;
    private final String patientName;
    private final String pacsIdentifier;

    public Order(String accessionNumber, String patientId, String patientName, String pacsIdentifier) {
        this.accessionNumber = accessionNumber;
        this.patientId = patientId;
        this.patientName = patientName;
        this.pacsIdentifier = pacsIdentifier;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPacsIdentifier() {
        return pacsIdentifier;
    }

    @Override
    public boolean equals(Object other) {
        // Rejects null as well, and since the class is final, no subclass can make equality
        // one-sided.
        if (!(other instanceof Order)) {
            return false;
        }
        Order that = (Order) other;
        // Objects.equals counts two null fields as equal, so orders missing the same detail can
        // still match.
        return Objects.equals(accessionNumber, that.accessionNumber) && Objects.equals(patientId, that.patientId)
                && Objects.equals(patientName, that.patientName) && Objects.equals(pacsIdentifier, that.pacsIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessionNumber, patientId, patientName, pacsIdentifier);
    }
}
