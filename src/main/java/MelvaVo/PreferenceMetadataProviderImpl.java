package MelvaVo;

import Viewer.Preferences.WorklistPreferenceMetadata;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;

/**
 * Forwards the worklist service's preference-metadata requests for a service URL to
 * WorklistPreferenceMetadata.
 */
class PreferenceMetadataProviderImpl implements PreferenceMetadataProvider {
  @Override
  public void createGeneralPreferenceMetadata(String serviceUrl)  {
    WorklistPreferenceMetadata.createGeneralMetadata(serviceUrl);
  }

  @Override
  public void createLocalPreferenceMetadata(String serviceUrl) {
    WorklistPreferenceMetadata.createLocalMetadata(serviceUrl);
  }
}
