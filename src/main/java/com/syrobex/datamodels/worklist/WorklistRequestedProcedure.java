/*
 * Holds one requested procedure as a property-keyed model. Six String properties are declared as
 * ModelProperty constants; the constructor with an argument sets only the ID. Five of the
 * properties are grouped into an ordered classifier list, which logStudyClassifierAttributes walks
 * to build one log line.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * One requested procedure of a worklist order, with the attributes that classify its study.
 */
public class WorklistRequestedProcedure extends MapDataModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only property the one-argument constructor sets; it is not in the classifier list, so
     * the log line leaves it out.
     */
    public static final ModelProperty<String> RequestedProcedureId =
            new ModelProperty<>(String.class, "Requested Procedure ID");
    public static final ModelProperty<String> ProcedureCode = new ModelProperty<>(String.class, "Procedure Code");
    public static final ModelProperty<String> ProcedureDescription =
            new ModelProperty<>(String.class, "Procedure Description");
    public static final ModelProperty<String> Modality = new ModelProperty<>(String.class, "Modality");
    public static final ModelProperty<String> NormalizedModality =
            new ModelProperty<>(String.class, "Normalized Modality");
    public static final ModelProperty<String> BodyPart = new ModelProperty<>(String.class, "Body Part");

    /** The attributes that classify the procedure's study. */
    public static final List<ModelProperty<String>> STUDY_CLASSIFIER_ATTRIBUTES =
            Arrays.asList(ProcedureCode, ProcedureDescription, Modality, NormalizedModality, BodyPart);

    public WorklistRequestedProcedure() {
    }

    public WorklistRequestedProcedure(String requestedProcedureId) {
        setProperty(RequestedProcedureId, requestedProcedureId);
    }

    public String getRequestedProcedureId() {
        return getProperty(RequestedProcedureId);
    }

    /**
     * @return the study classifier attributes as "name=value" pairs, for the log
     */
    public String logStudyClassifierAttributes() {
        StringBuilder text = new StringBuilder();
        for (ModelProperty<String> property : STUDY_CLASSIFIER_ATTRIBUTES) {
            // The separator goes before every pair except the first, so the five attributes give
            // "a=1, b=2, c=3, d=4, e=5" with no trailing comma.
            if (text.length() > 0) {
                text.append(", ");
            }
            // If getProperty gives null, StringBuilder appends the text "null", so an unset
            // attribute still shows up in the line.
            text.append(property.getName()).append('=').append(getProperty(property));
        }
        return text.toString();
    }
}
