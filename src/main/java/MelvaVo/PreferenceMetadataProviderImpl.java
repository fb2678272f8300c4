package MelvaVo;

import Viewer.Preferences.PreferenceMetadataFactory;

import com.syrobex.lib.desktoputilities.preferences.PreferenceMetadataProvider;

/**
 * Forwards the worklist service's preference-metadata requests for a service URL to
 * PreferenceMetadataFactory.
 */
class PreferenceMetadataProviderImpl implements PreferenceMetadataProvider {
  @Override
  public void createGeneralPreferenceMetadata(String serviceUrl)  {
    PreferenceMetadataFactory.createGeneralMetadata(serviceUrl);
  }

  @Override
  public void createLocalPreferenceMetadata(String serviceUrl) {
    PreferenceMetadataFactory.createLocalMetadata(serviceUrl);
  }
}
