/*
 * Carries the summary fields of one order, set once through the constructor and read through
 * getters, with no field checked or converted. Dates and codes stay in whatever string form the
 * caller passed.
 */
package ReportViewerXml;

/**
 * The summary of an order the report viewer lists: patient, accession number, procedure, date
 * and status code.
 */
public class OrderHeader {

    private String patientName;
    private String patientId;
    private String accessionNumber;
    private String procedureDescription;
    private String studyDate;
    /**
     * Holds the raw code, not display text; an OrderStatusProvider maps such a code to the text
     * shown for it.
     */
    private String statusCode;

    /**
     * Leaves every field null. With no setters, an object built this way stays empty.
     */
    public OrderHeader() {
    }

    public OrderHeader(String patientName, String patientId, String accessionNumber, String procedureDescription,
            String studyDate, String statusCode) {
        this.patientName = patientName;
        this.patientId = patientId;
        this.accessionNumber = accessionNumber;
        this.procedureDescription = procedureDescription;
        this.studyDate = studyDate;
        this.statusCode = statusCode;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientId() {
        return patientId;
    }

    public String getAccessionNumber() {
        return accessionNumber;
    }

    public String getProcedureDescription() {
        return procedureDescription;
    }

    public String getStudyDate() {
        return studyDate;
    }

    public String getStatusCode() {
        return statusCode;
    }
}
