package com.syrobex.twl.integration;

import java.util.Set;

/**
 * The user the transcriptionist worklist data service acts for.
 */
public interface TranscriptionistDataServiceUser {
    String getUsername();

    String getFirstName();

    String getLastName();

    Set<String> getOrganizations();
}
