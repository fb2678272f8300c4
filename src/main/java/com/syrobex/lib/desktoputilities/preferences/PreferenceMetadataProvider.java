package com.syrobex.lib.desktoputilities.preferences;

/**
 * Creates the metadata (names, kinds, defaults) of the preferences a service keeps for the user.
 */
public interface PreferenceMetadataProvider {

    void createGeneralPreferenceMetadata(String serviceUrl);

    void createLocalPreferenceMetadata(String serviceUrl);
}
