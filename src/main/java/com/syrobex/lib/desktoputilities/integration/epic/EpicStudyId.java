/*
 * Names a study by three parts that must all be present: a PACS id string, a patient id and an
 * accession number. The constructor rejects an incomplete id through the public isValid check, so
 * callers can test the parts first. Equality and hashing use the text of each part, which lets
 * instances serve as set keys, such as the open-study set the manager keeps.
 */
package com.syrobex.lib.desktoputilities.integration.epic;

import com.syrobex.datamodels.commonidentifiers.AccessionNumber;
import com.syrobex.datamodels.commonidentifiers.PatientId;

import java.util.Objects;

/**
 * A study as the Epic integration names it: archive (PACS) id, patient id and accession number.
 */
public final class EpicStudyId {
    private final String pacsId;
    private final PatientId patientId;
    private final AccessionNumber accessionNumber;

    public EpicStudyId(String pacsId, PatientId patientId, AccessionNumber accessionNumber) {
        // An incomplete id fails with IllegalArgumentException, and the message holds all three
        // parts as given.
        if (!isValid(pacsId, patientId, accessionNumber)) {
            throw new IllegalArgumentException("Incomplete study id: " + pacsId + ", " + patientId + ", " + accessionNumber);
        }
        this.pacsId = pacsId;
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
    }

    /**
     * @return true when none of the three parts is missing or blank
     */
    public static boolean isValid(String pacsId, PatientId patientId, AccessionNumber accessionNumber) {
        // A part counts as missing when it is null or when its text is empty after trimming; for
        // the two id types, toString is what gets checked. For example, a pacsId of "  " fails.
        return !isBlank(pacsId) && patientId != null && !isBlank(patientId.toString())
            && accessionNumber != null && !isBlank(accessionNumber.toString());
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public String getPacsId() {
        return pacsId;
    }

    public PatientId getPatientId() {
        return patientId;
    }

    public AccessionNumber getAccessionNumber() {
        return accessionNumber;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EpicStudyId)) {
            return false;
        }
        EpicStudyId id = (EpicStudyId) other;
        // The two id types are compared by toString rather than equals, to match hashCode below;
        // none of the fields can be null here because the constructor checked them.
        return pacsId.equals(id.pacsId) && patientId.toString().equals(id.patientId.toString())
            && accessionNumber.toString().equals(id.accessionNumber.toString());
    }

    @Override
    public int hashCode() {
        // Hashes the same three strings that equals compares, so equal ids always give equal
        // hashes.
        return Objects.hash(pacsId, patientId.toString(), accessionNumber.toString());
    }

    @Override
    public String toString() {
        return pacsId + "/" + patientId + "/" + accessionNumber;
    }
}
