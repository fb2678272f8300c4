package com.syrobex.worklist.integration;

import com.google.common.collect.ImmutableSet;

import java.util.Optional;

public interface ClickViewManager$ClickViewPreferences {
    String getAcceptedModality();

    String getClickViewDomain();

    String getServerBaseUrl();

    ImmutableSet<String> getAcceptedOrganizations();

    /**
     * Only the organization code key is optional. The other getters return values directly.
     */
    Optional<String> getOrganizationCodeKey();

    ClickViewManager$AvailabilityStatus validate();
}
