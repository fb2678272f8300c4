/*
 * Describes one series found by the query service. Both instance UIDs are fixed when the builder
 * is created, and every other field is set through chained builder calls. Getters return the UIDs
 * as plain strings and everything else wrapped in Optional, so a field that was never set reads as
 * empty.
 */
package com.syrobex.ivservice.protocol.queryservice;

import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.time.Instant;
import java.util.Optional;

/**
 * One series found by the server's query service, with its study and patient; values the server
 * did not send are empty.
 */
public class SeriesInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The UIDs are plain Strings rather than Optional because builder() takes them as arguments;
     * nothing checks them, so a null passed there comes back as null from the getters.
     */
    private String seriesInstanceUid;
    private String studyInstanceUid;
    private String patientName;
    private String patientSex;
    private String patientId;
    private String accessionNumber;
    private String studyDescription;
    private String modality;
    private String seriesNumber;
    private String seriesDescription;
    /**
     * Date of birth is held as an Instant, a point in time, not a calendar date.
     */
    private Instant patientDateOfBirth;
    private Instant studyDateTime;
    private Instant seriesDateTime;
    /**
     * Boxed Integer, so a count that was never set stays null and reads as empty, which is not the
     * same as a count of zero.
     */
    private Integer seriesImageCount;
    private ImmutableList<String> alternatePatientIds;

    /**
     * The public no-argument constructor leaves every field null, both UIDs included; only the
     * builder path sets the UIDs.
     */
    public SeriesInfo() {
    }

    public static Builder builder(String seriesInstanceUid, String studyInstanceUid) {
        return new Builder(seriesInstanceUid, studyInstanceUid);
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public Optional<String> getPatientName() {
        return Optional.ofNullable(patientName);
    }

    public Optional<String> getPatientSex() {
        return Optional.ofNullable(patientSex);
    }

    public Optional<String> getPatientId() {
        return Optional.ofNullable(patientId);
    }

    public Optional<String> getAccessionNumber() {
        return Optional.ofNullable(accessionNumber);
    }

    public Optional<String> getStudyDescription() {
        return Optional.ofNullable(studyDescription);
    }

    public Optional<String> getModality() {
        return Optional.ofNullable(modality);
    }

    public Optional<String> getSeriesNumber() {
        return Optional.ofNullable(seriesNumber);
    }

    public Optional<String> getSeriesDescription() {
        return Optional.ofNullable(seriesDescription);
    }

    public Optional<Instant> getPatientDateOfBirth() {
        return Optional.ofNullable(patientDateOfBirth);
    }

    public Optional<Instant> getStudyDateTime() {
        return Optional.ofNullable(studyDateTime);
    }

    public Optional<Instant> getSeriesDateTime() {
        return Optional.ofNullable(seriesDateTime);
    }

    public Optional<Integer> getSeriesImageCount() {
        return Optional.ofNullable(seriesImageCount);
    }

    /**
     * An empty list and an absent one are different answers here.
     */
    public Optional<ImmutableList<String>> getAlternatePatientIds() {
        return Optional.ofNullable(alternatePatientIds);
    }

    /**
     * Builds a series description.
     */
    public static final class Builder {

        /**
         * The builder writes straight into this one instance and makes no copy of it.
         */
        private final SeriesInfo info = new SeriesInfo();

        /**
         * Private, so builders come only from SeriesInfo.builder, which makes the two UIDs
         * required arguments.
         */
        private Builder(String seriesInstanceUid, String studyInstanceUid) {
            info.seriesInstanceUid = seriesInstanceUid;
            info.studyInstanceUid = studyInstanceUid;
        }

        public Builder patientName(String value) {
            info.patientName = value;
            return this;
        }

        public Builder patientSex(String value) {
            info.patientSex = value;
            return this;
        }

        public Builder patientId(String value) {
            info.patientId = value;
            return this;
        }

        public Builder accessionNumber(String value) {
            info.accessionNumber = value;
            return this;
        }

        public Builder studyDescription(String value) {
            info.studyDescription = value;
            return this;
        }

        public Builder modality(String value) {
            info.modality = value;
            return this;
        }

        public Builder seriesNumber(String value) {
            info.seriesNumber = value;
            return this;
        }

        public Builder seriesDescription(String value) {
            info.seriesDescription = value;
            return this;
        }

        public Builder patientDateOfBirth(Instant value) {
            info.patientDateOfBirth = value;
            return this;
        }

        public Builder studyDateTime(Instant value) {
            info.studyDateTime = value;
            return this;
        }

        public Builder seriesDateTime(Instant value) {
            info.seriesDateTime = value;
            return this;
        }

        public Builder seriesImageCount(Integer value) {
            info.seriesImageCount = value;
            return this;
        }

        /**
         * The list is kept by reference; because it is an ImmutableList, neither the caller nor
         * this object can change it afterwards.
         */
        public Builder alternatePatientIds(ImmutableList<String> value) {
            info.alternatePatientIds = value;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy: setters called after build change the
         * object already returned, and calling build twice gives the same object.
         */
        public SeriesInfo build() {
            return info;
        }
    }
}
