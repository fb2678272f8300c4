/*
 * Declares the Corridor 4DM external viewer feature: its names, site preference update, privilege
 * check, and the session state and launcher it creates. Each session gets a SecondaryCaptureState,
 * and each frame's launcher is a Corridor4DMLaunchPanel built from that state, so createLauncher
 * depends on the configuration being the state made here.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.integration.Messages;

import java.util.Map;

/**
 * Feature for CORRIDOR 4DM specific configuration.
 */
public class Corridor4DMFeature extends ExternalViewerFeature {

	static final String ID = "Corridor4DM";
  static final String NAME = "Corridor 4DM";
  static final String UI_NAME = Messages.getString("Corridor4DMFeature.UI.Name");
  /**
   * Reported by Corridor4DMLaunchPanel.getLaunchEventName, so launches of this viewer carry this
   * feature ID.
   */
  static final String LAUNCH_EVENT_NAME = "LAUNCH-EXTERNAL-VIEWER-" + ID;
  static final PrefixLogger LOGGER =  PrefixLogger.createWithName(ID);

  public Corridor4DMFeature() {
    super(ID);
  }

  
  @Override
  public String getName() {
    return NAME;
  }


  @Override
  public String getUIName() {
    return UI_NAME;
  }
  
  @Override
  public void updateSitePreferences(SitePreferences allSitePrefs, Map data) {
    // Copies the submitted value stored under the key prefix plus "-ApplicationPath" into this
    // feature's site node as "ApplicationPath".
    updatePreference(allSitePrefs.getNode(getId()), "ApplicationPath", data.get(getKeyPrefix() + "-ApplicationPath"));
  }

  @Override
  public boolean requiresPacs() {
    return true;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(
      ViewerSession viewerSession) {
    return new SecondaryCaptureState(getId(), viewerSession, getName());
  }

  @Override
  protected ThirdPartyLauncher createLauncher(ThirdPartyConfig configuration,
      ViewingFrame viewingFrame) {
    // The cast throws ClassCastException if the configuration is not a SecondaryCaptureState.
    return new Corridor4DMLaunchPanel((SecondaryCaptureState) configuration, viewingFrame);
  }

  @Override
  protected boolean hasPrivilege(ViewerSession viewerSession) {
    // The answer is also logged at trace level with the feature's prefix logger.
    boolean hasPrivilege = getPrivileges(viewerSession).contains(PrivilegeSet.CORRIDOR4DM);
    String privilegeText = hasPrivilege ? "has" : "does not have" ;
    LOGGER.printTrace("User " + privilegeText + " privilege to use " + getName() + ".");

    return hasPrivilege;
  }
}
