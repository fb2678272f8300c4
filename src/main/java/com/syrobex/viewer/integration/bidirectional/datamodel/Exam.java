/*
 * Holds a patient id and an ordered list of accession numbers, read from and written to JSON under
 * patientId and accessionNumbers, and compared by both values.
 */
package com.syrobex.viewer.integration.bidirectional.datamodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An exam as the two-way integration names it: a patient id and the exam's accession numbers,
 * the first being the primary one.
 */
public class Exam {
    @JsonProperty("patientId")
    private String mPatientId;

    /**
     * Starts empty, so an exam read from JSON without this field has an empty list, not null.
     */
    @JsonProperty("accessionNumbers")
    private List<String> mAccessionNumbers = new ArrayList<>();

    /** For deserialization. */
    public Exam() {
    }

    public Exam(String patientId, List<String> accessionNumbers) {
        mPatientId = patientId;
        // Copies the list, so later changes to the caller's list do not reach the exam; the
        // getter, though, returns this list itself.
        mAccessionNumbers = new ArrayList<>(accessionNumbers);
    }

    public String getPatientId() {
        return mPatientId;
    }

    public List<String> getAccessionNumbers() {
        return mAccessionNumbers;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Exam)) {
            return false;
        }
        Exam exam = (Exam) other;
        return Objects.equals(mPatientId, exam.mPatientId) && Objects.equals(mAccessionNumbers, exam.mAccessionNumbers);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPatientId, mAccessionNumbers);
    }

    @Override
    public String toString() {
        return "Exam[patientId=" + mPatientId + ", accessionNumbers=" + mAccessionNumbers + "]";
    }
}
