package com.syrobex.datamodels.worklist;

import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.Objects;
import java.util.Set;

/**
 * Identifies an order across the worklist and the viewer: its primary accession number, its
 * patient, the accession numbers linked to it and, when known, its study instance UID. Equal when
 * all of them are.
 */
public class UniversalWorkflowItemId implements WorkflowItemId, Serializable {

    private static final long serialVersionUID = 1L;

    private final String accessionNumber;
    private final String patientId;
    private final ImmutableSet<String> linkedAccessionNumbers;
    private final String studyInstanceUid;

    /**
     * An order with linked orders, study not known.
     */
    public UniversalWorkflowItemId(String accessionNumber, String patientId, Set<String> linkedAccessionNumbers) {
        this(accessionNumber, patientId, linkedAccessionNumbers, null);
    }

    /**
     * A single order of a known study.
     */
    public UniversalWorkflowItemId(String accessionNumber, String patientId, String studyInstanceUid) {
        this(accessionNumber, patientId, ImmutableSet.<String>of(), studyInstanceUid);
    }

    public UniversalWorkflowItemId(String accessionNumber, String patientId, Set<String> linkedAccessionNumbers,
            String studyInstanceUid) {
        this.accessionNumber = accessionNumber;
        this.patientId = patientId;
        this.linkedAccessionNumbers = ImmutableSet.copyOf(linkedAccessionNumbers);
        this.studyInstanceUid = studyInstanceUid;
    }

    @Override
    public String getAccessionNumber() {
        return accessionNumber;
    }

    @Override
    public String getPatientId() {
        return patientId;
    }

    /**
     * @return the accession numbers of the orders linked to this one, without the primary one
     */
    public ImmutableSet<String> getLinkedAcccessionNumbers() {
        return linkedAccessionNumbers;
    }

    /**
     * @return the study instance UID, or null when not known
     */
    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof UniversalWorkflowItemId)) {
            return false;
        }
        UniversalWorkflowItemId that = (UniversalWorkflowItemId) other;
        return Objects.equals(accessionNumber, that.accessionNumber) && Objects.equals(patientId, that.patientId)
                && linkedAccessionNumbers.equals(that.linkedAccessionNumbers)
                && Objects.equals(studyInstanceUid, that.studyInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessionNumber, patientId, linkedAccessionNumbers, studyInstanceUid);
    }

    @Override
    public String toString() {
        return "[patient " + patientId + ", accession " + accessionNumber
                + (linkedAccessionNumbers.isEmpty() ? "" : ", linked " + linkedAccessionNumbers)
                + (studyInstanceUid == null ? "" : ", study " + studyInstanceUid) + "]";
    }
}
