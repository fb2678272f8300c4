/*
 * Models a teaching case as a map-backed data model. Its scalar attributes are stored in and read
 * from the inherited property map, keyed by the typed constants in Property. The series UIDs are
 * kept in a separate list outside that map. The constructor sets only the case id and the series.
 * Every other property is read through getters that go to the same map.
 */
package com.syrobex.datamodels.teachingfile;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A teaching case: its description and keywords, who made and changed it, the patient and study
 * it comes from, and the series it is made of.
 */
public class TeachingCase extends MapDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The properties of a teaching case.
     */
    public static final class Property {

        /**
         * Each key pairs a value type with a display label. Because of the type parameter,
         * getProperty returns a String or a Date here without a cast.
         */
        public static final ModelProperty<String> CaseId = new ModelProperty<>(String.class, "Case ID");
        public static final ModelProperty<String> Description = new ModelProperty<>(String.class, "Description");
        public static final ModelProperty<String> Keywords = new ModelProperty<>(String.class, "Keywords");
        public static final ModelProperty<String> LastModifiedBy = new ModelProperty<>(String.class, "Last Modified By");
        public static final ModelProperty<Date> LastModifiedOn = new ModelProperty<>(Date.class, "Last Modified On");
        public static final ModelProperty<String> CreatedBy = new ModelProperty<>(String.class, "Created By");
        public static final ModelProperty<Date> CreatedOn = new ModelProperty<>(Date.class, "Created On");
        public static final ModelProperty<String> PatientId = new ModelProperty<>(String.class, "Patient ID");
        public static final ModelProperty<Date> StudyDate = new ModelProperty<>(Date.class, "Study Date");

        private Property() {
        }
    }

    /**
     * Kept as a field rather than a property because it holds a list and not a single value.
     */
    private final List<String> seriesUids = new ArrayList<>();

    public TeachingCase(String caseId, List<String> seriesUids) {
        setProperty(Property.CaseId, caseId);
        // Copies the given UIDs, so later changes to the caller's list leave the case unchanged. A
        // null list throws NullPointerException here.
        this.seriesUids.addAll(seriesUids);
    }

    public String getCaseId() {
        return getProperty(Property.CaseId);
    }

    public String getDescription() {
        return getProperty(Property.Description);
    }

    public String getPatientId() {
        return getProperty(Property.PatientId);
    }

    public Date getStudyDate() {
        return getProperty(Property.StudyDate);
    }

    /**
     * @return the UIDs of the case's series, in case order
     */
    public List<String> getSeriesUids() {
        // Returns the internal list itself, so anything a caller adds or removes changes this
        // case.
        return seriesUids;
    }

    @Override
    public String toString() {
        // Shows only the case id, for example "TeachingCase[42]" for case id "42".
        return "TeachingCase[" + getCaseId() + "]";
    }
}
