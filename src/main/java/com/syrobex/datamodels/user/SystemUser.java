/*
 * Lists the reserved system accounts, each with a username, a description and an optional set of
 * required privileges. Every lookup scans values() and compares usernames with case-sensitive
 * String.equals. userId is the ordinal, so the declaration order of the constants defines the IDs.
 */
package com.syrobex.datamodels.user;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Special wrapper around user accounts reserved for generic or system operations.
 */
public enum SystemUser {

    ADMIN("admin", "System Administrator"),
    AUTO_OCT("autoOct", "Order Completion Tool User"),
    SERIES_EDITOR("serieseditor", "Series Editor Daemon User"),
    RDE("system.rde", "Report Distribution Daemon User"),
    RIS("system.ris", "RIS User"),
    KEY_IMAGES_API("system.keyimageapi", "KeyImagesApi Daemon User"),
    AUDIT("system.audit", "System Audit User"),
    UNKNOWN_EXTERNAL_RIS("unknown.ris", "Unknown User from External RIS"),
    AUTO_RIS("autoRIS", "RIS patient correction User"),
    PREFETCH_QUEUE_BUILDER("system.pfqb", "RIS Prefetching Queue Builder Deamon User"),
    /**
     * Only these two constants pass a privilege set; every other constant uses the two-argument
     * constructor and gets an empty Optional.
     */
    PATIENT_PORTAL_SERVICE_USER("system.pps", "Patient Portal Service User", getPpsUserPrivileges()),
    PATIENT_PORTAL_SERVICE_ENHANCED_VIEWER_USER("system.pps.ev", "Patient Portal Service EV User", getPpsUserPrivileges()),
    LOCAL_DICOM_SERVICE_IMAGE_RENDER_API("system.ldsimagerenderapi", "ldsImageRenderApi Daemon User")
        ;

    private final String mUsername;

    private final String mDescription;

    private final Optional<Set<Privilege>> mRequiredPrivileges;

    SystemUser(String username, String description, Set<Privilege> requiredPrivileges) {
        this.mUsername = username;
        this.mDescription = description;
        // Optional.of throws NullPointerException for a null set, so this constructor requires a
        // non-null set.
        this.mRequiredPrivileges = Optional.of(requiredPrivileges);
    }

    SystemUser(String username, String description) {
        this.mUsername = username;
        this.mDescription = description;
        this.mRequiredPrivileges = Optional.empty();
    }

    public int userId() {
        // The ID equals the position in the declaration, for example ADMIN is 0 and AUTO_OCT is 1.
        // Inserting or reordering constants anywhere but the end changes the IDs of every later
        // constant.
        return ordinal();
    }

    public String username() {
        return mUsername;
    }

    public String description() {
        return mDescription;
    }

    public Optional<Set<Privilege>> requiredPrivileges() {
        return mRequiredPrivileges;
    }

    /**
     * @param user The input user.
     * @return True if the input user is a designated system user (as opposed to a "real" user)
     */
    public static boolean isSystemUser(User user) {
        // A null user throws NullPointerException here. A null username on a non-null user returns
        // false, because String.equals(null) is false.
        return Arrays.stream(values())
                .anyMatch(systemUser -> systemUser.username().equals(user.getUsername()));
    }

    /**
     * This verion is like the one above, but just takes the username string.
     */
    public static boolean isSystemUser(String username) {
        return Arrays.stream(values())
                .anyMatch(systemUser -> systemUser.username().equals(username));
    }

    public static List<String> usernameList() {
        return Arrays.stream(values())
                .map(SystemUser::username)
                .collect(Collectors.toList());
    }

    public static SystemUser getSystemUser(String username) {
        for (SystemUser systemUser : values()) {
            if (systemUser.username().equals(username)) {
                return systemUser;
            }
        }
        // Returns null rather than an Optional when no username matches, so callers must check the
        // result.
        return null;
    }

    @VisibleForTesting
    static Set<Privilege> getPpsUserPrivileges() {
        // Each call builds a new mutable HashSet, so the two constants that call it during
        // initialization hold separate set instances.
        return Sets.newHashSet(
                PrivilegeSet.MULTIPLE_SESSIONS,
                PrivilegeSet.VIEW_REPORT,
                PrivilegeSet.PREVENT_ACCESS_TO_INTELEBROWSER,
                PrivilegeSet.DISABLE_SEARCH_TOOL,
                PrivilegeSet.VIEW_EIT_IMPRESSIONS
        );
    }
}
