package com.syrobex.viewer.im.model;

import java.util.Arrays;
import java.util.List;

/**
 * The details known about a contact, as kept in {@link RosterEntryMetadata}.
 */
public enum RosterEntryProperty {
    FULL_NAME,
    FIRST_NAME,
    MIDDLE_NAME,
    LAST_NAME,
    PRIMARY_ROLE_NAME,
    JOB_FUNCTION,
    SESSION_PHONE_NUMBER,
    SESSION_PHYSICAL_LOCATION,
    EMAIL,
    PHONE1,
    PHONE2,
    ADDRESS,
    DEPARTMENT,
    SPECIALTIES;

    public static List<RosterEntryProperty> getAll() {
        return Arrays.asList(values());
    }
}
