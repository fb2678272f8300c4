package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineViewerFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyViewerLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.Messages;

import java.text.MessageFormat;
import java.util.Map;

public class Voxar3dCommandLineLaunchFeature extends CommandLineViewerFeature {

  static final String PROVIDER_ID = "Voxar3dCommandLine";
  static final String DISPLAY_NAME = "Voxar 3D"; // Not localized
  static final String UI_NAME = Messages.getString("Voxar3dCommandLineFeature.UI.Name");

  public Voxar3dCommandLineLaunchFeature() {
    super(PROVIDER_ID);
  }

  @Override
  public String getName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getUIName() {
    return UI_NAME;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
    // The cast throws ClassCastException if the superclass returns a state that is not a
    // ThirdPartyConfig.
    return (ThirdPartyConfig) super.createFeatureSessionState(session);
  }

  @Override
  protected ThirdPartyViewerLauncher createLauncher(ThirdPartyConfig preferences, ViewingFrame frame) {
    return new Voxar3dLauncher(preferences, frame);
  }

  @Override
  public void updateSitePreferences(SitePreferences sitePreferences,
      Map settingMap) {
    // The raw map is read with the key "<prefix>-ApplicationPath" and the value is stored as
    // "ApplicationPath". A missing key gives null from the map lookup.
    SitePreferences providerPrefence = sitePreferences.forProvider(getId());
    setSitePreference(providerPrefence, "ApplicationPath",
        settingMap.get(getSettingsPrefix() + "-ApplicationPath"));
  }

  @Override
  public boolean isAllowed(ViewerSession session) {
    // The trace names the feature twice and says whether the user has or does not have the
    // privilege.
    boolean hasPrivilege = getPrivileges(session).contains(PrivilegeSet.VOXAR3D);
    DebugUtilities.printTrace(
        MessageFormat.format(
            "{0}: User {1} privilege to use {2}.",
            getName(),
            hasPrivilege ? "has" : "does not have",
            getName()));

    return hasPrivilege;
  }

}
