/*
 * Read-only view of the acting user's credentials, name, phone numbers, RIS id and organizations.
 */
package com.syrobex.worklist.integration;

import com.google.common.base.Optional;

import java.util.Set;

/**
 * The user the worklist data service acts for.
 */
public interface WorklistDataServiceUser {
    String getUsername();

    String getPassword();

    String getFirstName();

    String getLastName();

    String getTelephone1();

    String getTelephone2();

    String getRisId();

    Set<String> getOrganizations();

    /**
     * Uses Guava's Optional, not java.util.Optional.
     */
    Optional<String> getEmailAddress();
}
