/*
 * Defines operations to show and close a ClickView for an order, identified by accession number
 * and organization code. It also checks whether a modality and organization pair, or a list of
 * orders, can be presented, and reports availability and preferences. AvailabilityStatus pairs
 * each outcome with a localized message, and toString returns that message. ClickViewPreferences
 * exposes the configured values and a validate() that reduces them to one AvailabilityStatus.
 */
package com.syrobex.worklist.integration;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.awt.Component;
import java.util.List;
import java.util.Optional;

public interface ClickViewManager {

    void show(String accessionNumber, String organizationCode, Component parentComponent);

    void close(String accessionNumber);

    /**
     * Presentability can be checked for a single modality and organization code pair, or for a whole
     * list of orders.
     */
    boolean isPresentable(String modality, String organizationCode);

    boolean isPresentable(List<WorklistOrder> orders);

    AvailabilityStatus getStatus();

    ClickViewPreferences getPreferences();

    public enum AvailabilityStatus {

        /**
         * Each message is read from WorklistIntegrationLocalization once, when the enum class
         * initializes, so a later locale change does not alter the stored texts.
         */
        AVAILABLE(WorklistIntegrationLocalization.getString("ClickViewManager.FeatureAvailable.Message")),
        FEATURE_NOT_PRESENT(WorklistIntegrationLocalization.getString("ClickViewManager.FeatureNotPresent.Message")),
        /**
         * Each KEY_* constant reports one unset setting, matching a ClickViewPreferences getter:
         * server base URL, domain, accepted organizations or accepted modality.
         */
        KEY_SERVER_BASE_URL_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyServerBaseUrlNotConfigured.Message")),
        KEY_DOMAIN_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyDomainNotConfigured.Message")),
        KEY_ACCEPTED_ORGS_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyAcceptedOrgsNotConfigured.Message")),
        KEY_ACCEPTED_MODALITY_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyAcceptedModalityNotConfigured.Message"));

        private final String mGuiText;

        AvailabilityStatus(String guiText) {
            this.mGuiText = guiText;
        }

        /**
         * Returns the localized text instead of the constant name, so a status placed in a Swing
         * component displays its message; name() still gives the identifier.
         */
        @Override
        public String toString() {
            return this.mGuiText;
        }

        public String getGuiText() {
            return this.mGuiText;
        }
    }

    public interface ClickViewPreferences {
        String getAcceptedModality();

        String getClickViewDomain();

        String getServerBaseUrl();

        ImmutableSet<String> getAcceptedOrganizations();

        /**
         * Unlike the other getters, this one may be empty.
         */
        Optional<String> getOrganizationCodeKey();

        /**
         * A single status is returned, so when several settings are missing only one is reported.
         */
        AvailabilityStatus validate();
    }
}
