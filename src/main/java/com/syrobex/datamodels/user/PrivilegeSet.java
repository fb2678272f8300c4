/*
 * Lists the privileges as enum constants. Each constant holds the server name it is matched by and
 * the server names of the privileges it needs. fromName turns a server string back into a constant
 * by trimming it and scanning the values without regard to case. getPrivilegeDependency uses
 * fromName first to find the named privilege, then once for each stored dependency name to turn it
 * into a constant. Only EDIT_TEACHING_FILES, PRIMORDIAL and SEARCH_BY_PATIENT_NAME declare
 * dependencies; all other constants carry an empty list.
 */
package com.syrobex.datamodels.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The privileges a user account can hold, each with the name the server sends for it and the
 * names of the privileges it needs alongside it.
 */
public enum PrivilegeSet implements Privilege {

    ADVANCED_LAYOUT_MGMT("ADVANCED_LAYOUT_MGMT"),
    ANNALISE_AI("ANNALISE_AI"),
    ANNOTATIONS("ANNOTATIONS"),
    ANONYMIZATION("ANONYMIZATION"),
    AUTOMATIC_LOGIN("AUTOMATIC_LOGIN"),
    BASIC_3D("BASIC_3D"),
    BIRADS("BIRADS"),
    CERNER_VDI("CERNER_VDI"),
    CLICKVIEW("CLICKVIEW"),
    COMRAD("COMRAD"),
    CONVERGENT_IMAGE_FUSION("CONVERGENT_IMAGE_FUSION"),
    CORRIDOR4DM("CORRIDOR4DM"),
    DICOM_PRINT("DICOM_PRINT"),
    DICOM_SITE_LICENSE("DICOM_SITE_LICENSE"),
    DICTATE_REPORT("DICTATE_REPORT"),
    DISABLE_SEARCH_TOOL("DISABLE_SEARCH_TOOL"),
    /**
     * Dependencies are given as name strings and are resolved only at lookup time. This is how a
     * constant can depend on one declared further down, such as VIEW_TEACHING_FILES.
     */
    EDIT_TEACHING_FILES("EDIT_TEACHING_FILES", "VIEW_TEACHING_FILES"),
    ENABLE_MAMMOGRAPHY_FEATURES("ENABLE_MAMMOGRAPHY_FEATURES"),
    EXPORT_DICOM("EXPORT_DICOM"),
    GRANT_STUDY_ACCESS("GRANT_STUDY_ACCESS"),
    INSTANT_MESSAGING("INSTANT_MESSAGING"),
    JLV("JLV"),
    KEY_IMAGES("KEY_IMAGES"),
    LONG_TERM_DISK_CACHING("LONG_TERM_DISK_CACHING"),
    MAC_CLIENT("MAC_CLIENT"),
    MANAGE_PROFILE_TEMPLATES("MANAGE_PROFILE_TEMPLATES"),
    MANAGE_WORKLISTS("MANAGE_WORKLISTS"),
    MATERIALISE_ORTHOVIEW("MATERIALISE_ORTHOVIEW"),
    MERGE_CAD_STREAM("MERGE_CAD_STREAM"),
    MERGE_CARDIO("MERGE_CARDIO"),
    MIM_VISTA("MIM_VISTA"),
    MULTIPLE_SESSIONS("MULTIPLE_SESSIONS"),
    ORION_HEALTH_CONNECT_SOUTH("ORION_HEALTH_CONNECT_SOUTH"),
    POWERJACKET("POWERJACKET"),
    PREVENT_ACCESS_TO_INTELEBROWSER("PREVENT_ACCESS_TO_INTELEBROWSER"),
    /**
     * Asking for the dependencies of PRIMORDIAL yields THIRD_PARTY_VIEWER.
     */
    PRIMORDIAL("PRIMORDIAL", "THIRD_PARTY_VIEWER"),
    REPORTING_WORKLIST("REPORTING_WORKLIST"),
    SAVE_PRESENTATION_STATE("SAVE_PRESENTATION_STATE"),
    /**
     * Asking for the dependencies of SEARCH_BY_PATIENT_NAME yields VIEW_PATIENT_NAME.
     */
    SEARCH_BY_PATIENT_NAME("SEARCH_BY_PATIENT_NAME", "VIEW_PATIENT_NAME"),
    SEND_TO_PACS("SEND_TO_PACS"),
    SPECTRAL_MAGIC_GLASS("SPECTRAL_MAGIC_GLASS"),
    STUDY_TAGGING("STUDY_TAGGING"),
    STUDY_VIEWED_STATUS("STUDY_VIEWED_STATUS"),
    SUSBA("SUSBA"),
    TERARECON("TERARECON"),
    THIRD_PARTY_RIS("THIRD_PARTY_RIS"),
    THIRD_PARTY_VIEWER("THIRD_PARTY_VIEWER"),
    THREEDMEDICAL("THREEDMEDICAL"),
    THUMBNAILS("THUMBNAILS"),
    TRANSCRIBE_REPORT("TRANSCRIBE_REPORT"),
    VIEW_EIT_IMPRESSIONS("VIEW_EIT_IMPRESSIONS"),
    VIEW_PATIENT_NAME("VIEW_PATIENT_NAME"),
    VIEW_REPORT("VIEW_REPORT"),
    VIEW_SCANNED_DOCUMENTS("VIEW_SCANNED_DOCUMENTS"),
    VIEW_TEACHING_FILES("VIEW_TEACHING_FILES"),
    VOXAR3D("VOXAR3D"),
    ZEBRA("ZEBRA");

    private final String name;

    /**
     * Empty for every constant declared with only its name, because the varargs array is then
     * empty.
     */
    private final List<String> dependencyNames;

    PrivilegeSet(String name, String... dependencyNames) {
        this.name = name;
        // Wrapped read-only, so the dependencies of a shared enum constant cannot be changed at
        // run time.
        this.dependencyNames = Collections.unmodifiableList(Arrays.asList(dependencyNames));
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * @return the privilege with this server name (case ignored), or null when there is none
     */
    public static PrivilegeSet fromName(String name) {
        // Checked before trim, which would otherwise throw on null.
        if (name == null) {
            return null;
        }
        // Trimming plus equalsIgnoreCase lets " birads " match BIRADS.
        String trimmed = name.trim();
        for (PrivilegeSet privilege : values()) {
            if (privilege.name.equalsIgnoreCase(trimmed)) {
                return privilege;
            }
        }
        // Reached for any name that matches no constant, for example "UNKNOWN".
        return null;
    }

    /**
     * @return the privileges the named privilege needs besides itself; empty when it needs none
     *         or the name is unknown
     */
    public static List<PrivilegeSet> getPrivilegeDependency(String name) {
        PrivilegeSet privilege = fromName(name);
        // A new list on each call, so callers may change it freely.
        List<PrivilegeSet> dependencies = new ArrayList<>();
        // An unknown or null name leaves the list empty, the same result as a privilege with no
        // dependencies.
        if (privilege != null) {
            for (String dependencyName : privilege.dependencyNames) {
                // For "edit_teaching_files" this runs once and adds VIEW_TEACHING_FILES.
                dependencies.add(fromName(dependencyName));
            }
        }
        return dependencies;
    }
}
