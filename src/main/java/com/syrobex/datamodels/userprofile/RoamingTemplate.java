package com.syrobex.datamodels.userprofile;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named set of preference values (preference path to value) that a profile can be built from.
 */
public class RoamingTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final RoamingTemplateIdentifier roamingTemplateIdentifier;
    private final Map<String, String> preferenceMap;

    public RoamingTemplate(RoamingTemplateIdentifier roamingTemplateIdentifier, Map<String, String> preferenceMap) {
        this.roamingTemplateIdentifier = roamingTemplateIdentifier;
        this.preferenceMap = new LinkedHashMap<>(preferenceMap);
    }

    public RoamingTemplateIdentifier getRoamingTemplateIdentifier() {
        return roamingTemplateIdentifier;
    }

    /**
     * @return the live map of preference keys to values
     */
    public Map<String, String> getPreferenceMap() {
        return preferenceMap;
    }
}
