/*
 * Holds yes-or-no capability flags reported by a server, bound from JSON through Jackson 1.x
 * annotations. Each private field is tied to its JSON key by @JsonProperty and exposed through a
 * plain getter and setter pair. A key missing from the JSON leaves its field false, the Java
 * default for boolean, so a missing key cannot be told apart from an explicit false. Nothing in
 * the class combines the flags or checks them against each other.
 */
package MelvaVo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * JSON keys that match no field are skipped instead of failing the parse, so a server can report
 * more capabilities than this class models.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerCapabilities {

    /**
     * The JSON keys follow the server's spelling, not the field names; a field can be renamed
     * freely, but changing an annotation value means that key no longer binds and the flag stays
     * false.
     */
    @JsonProperty("drpInstanceQuery_includeFieldSupported")
    private boolean instanceQueryIncludeFieldSupported;

    @JsonProperty("drp_provide_instance_metadata_resource")
    private boolean instanceMetadataResource;

    /**
     * The trailing 2 is part of the JSON key itself, not a numbering added by this class.
     */
    @JsonProperty("drp_provide_frame_resource_2")
    private boolean frameResource2;

    @JsonProperty("drp_provide_dicom_6000_overlay_data")
    private boolean dicom6000OverlayData;

    @JsonProperty("provide_study_availabilities")
    private boolean studyAvailabilities;

    @JsonProperty("bring_online_supported")
    private boolean bringOnlineSupported;

    @JsonProperty("provide_online_series_locations_supported")
    private boolean onlineSeriesLocationsSupported;

    @JsonProperty("provide_distributed_reports")
    private boolean distributedReports;

    @JsonProperty("cross_study_registration_supported")
    private boolean crossStudyRegistrationSupported;

    @JsonProperty("provide_hl7patients")
    private boolean hl7Patients;

    /**
     * This key and the next use camel case unlike the underscore style of most others, and the
     * annotation must match the server's spelling exactly.
     */
    @JsonProperty("foviaAvailable")
    private boolean foviaAvailable;

    @JsonProperty("awsAvailableOnServer")
    private boolean awsAvailableOnServer;

    /**
     * Accessors use the get prefix rather than is for these booleans, and each one only returns
     * what was bound or last set.
     */
    public boolean getInstanceQueryIncludeFieldSupported() {
        return instanceQueryIncludeFieldSupported;
    }

    public void setInstanceQueryIncludeFieldSupported(boolean instanceQueryIncludeFieldSupported) {
        this.instanceQueryIncludeFieldSupported = instanceQueryIncludeFieldSupported;
    }

    public boolean getInstanceMetadataResource() {
        return instanceMetadataResource;
    }

    public void setInstanceMetadataResource(boolean instanceMetadataResource) {
        this.instanceMetadataResource = instanceMetadataResource;
    }

    public boolean getFrameResource2() {
        return frameResource2;
    }

    public void setFrameResource2(boolean frameResource2) {
        this.frameResource2 = frameResource2;
    }

    public boolean getDicom6000OverlayData() {
        return dicom6000OverlayData;
    }

    public void setDicom6000OverlayData(boolean dicom6000OverlayData) {
        this.dicom6000OverlayData = dicom6000OverlayData;
    }

    public boolean getStudyAvailabilities() {
        return studyAvailabilities;
    }

    public void setStudyAvailabilities(boolean studyAvailabilities) {
        this.studyAvailabilities = studyAvailabilities;
    }

    public boolean getBringOnlineSupported() {
        return bringOnlineSupported;
    }

    public void setBringOnlineSupported(boolean bringOnlineSupported) {
        this.bringOnlineSupported = bringOnlineSupported;
    }

    public boolean getOnlineSeriesLocationsSupported() {
        return onlineSeriesLocationsSupported;
    }

    public void setOnlineSeriesLocationsSupported(boolean onlineSeriesLocationsSupported) {
        this.onlineSeriesLocationsSupported = onlineSeriesLocationsSupported;
    }

    public boolean getDistributedReports() {
        return distributedReports;
    }

    public void setDistributedReports(boolean distributedReports) {
        this.distributedReports = distributedReports;
    }

    public boolean getCrossStudyRegistrationSupported() {
        return crossStudyRegistrationSupported;
    }

    public void setCrossStudyRegistrationSupported(boolean crossStudyRegistrationSupported) {
        this.crossStudyRegistrationSupported = crossStudyRegistrationSupported;
    }

    public boolean getHl7Patients() {
        return hl7Patients;
    }

    public void setHl7Patients(boolean hl7Patients) {
        this.hl7Patients = hl7Patients;
    }

    public boolean getAwsAvailableOnServer() {
        return awsAvailableOnServer;
    }

    public void setAwsAvailableOnServer(boolean awsAvailableOnServer) {
        this.awsAvailableOnServer = awsAvailableOnServer;
    }

    public boolean getFoviaAvailable() {
        return foviaAvailable;
    }

    public void setFoviaAvailable(boolean foviaAvailable) {
        this.foviaAvailable = foviaAvailable;
    }
}
