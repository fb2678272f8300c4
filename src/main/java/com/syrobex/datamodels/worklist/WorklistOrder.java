package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An order as the worklist service gives it: patient, accession number (with the postfix some
 * sites append), organization, and its requested procedures. The property names are the DICOM
 * names, so search terms address them.
 */
public class WorklistOrder extends MapDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final ModelProperty<String> PatientId = new ModelProperty<>(String.class, "Patient ID");
    public static final ModelProperty<String> AccessionNumber = new ModelProperty<>(String.class, "Accession Number");
    public static final ModelProperty<String> AccessionNumberPostFix =
            new ModelProperty<>(String.class, "Accession Number Postfix");
    public static final ModelProperty<String> OrganizationCode = new ModelProperty<>(String.class, "Organization Code");

    private final List<WorklistRequestedProcedure> requestedProcedures = new ArrayList<>();

    public WorklistOrder() {
    }

    public WorklistOrder(String patientId, String accessionNumber, String organizationCode) {
        setProperty(PatientId, patientId);
        setProperty(AccessionNumber, accessionNumber);
        setProperty(OrganizationCode, organizationCode);
    }

    public String getPatientId() {
        return getProperty(PatientId);
    }

    public String getAccessionNumber() {
        return getProperty(AccessionNumber);
    }

    /**
     * @return the postfix appended to the accession number, or null
     */
    public String getAccessionNumberPostFix() {
        return getProperty(AccessionNumberPostFix);
    }

    public String getOrganizationCode() {
        return getProperty(OrganizationCode);
    }

    /**
     * @return the live list of requested procedures
     */
    public List<WorklistRequestedProcedure> getRequestedProcedures() {
        return requestedProcedures;
    }

    @Override
    public String toString() {
        return "Order[patient " + getPatientId() + ", accession " + getAccessionNumber() + ", organization "
                + getOrganizationCode() + ", " + requestedProcedures.size() + " procedure(s)]";
    }
}
