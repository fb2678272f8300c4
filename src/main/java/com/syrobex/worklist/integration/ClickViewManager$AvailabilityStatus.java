package com.syrobex.worklist.integration;

/**
 * Each message is looked up once, when the enum initializes, so a later locale change does not
 * alter the text.
 */
public enum ClickViewManager$AvailabilityStatus {

    AVAILABLE(WorklistIntegrationLocalization.getString("ClickViewManager.FeatureAvailable.Message")),
    FEATURE_NOT_PRESENT(WorklistIntegrationLocalization.getString("ClickViewManager.FeatureNotPresent.Message")),
    KEY_SERVER_BASE_URL_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyServerBaseUrlNotConfigured.Message")),
    KEY_DOMAIN_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyDomainNotConfigured.Message")),
    KEY_ACCEPTED_ORGS_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyAcceptedOrgsNotConfigured.Message")),
    KEY_ACCEPTED_MODALITY_NOT_CONFIGURED(WorklistIntegrationLocalization.getString("ClickViewManager.KeyAcceptedModalityNotConfigured.Message"));

    private final String mGuiText;

    ClickViewManager$AvailabilityStatus(String guiText) {
        this.mGuiText = guiText;
    }

    /**
     * toString returns the same text as getGuiText, so components that render values through
     * toString show the message.
     */
    @Override
    public String toString() {
        return this.mGuiText;
    }

    public String getGuiText() {
        return this.mGuiText;
    }
}
