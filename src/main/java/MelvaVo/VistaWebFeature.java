/*
 * Registers the VistaWeb integration. Each viewer session gets a VistaWebSessionState, and each
 * frame gets a VistaWebLauncherManager wrapped in a ThirdPartyFrameExtender that adds a preference
 * pane and lets enableComponents toggle the launch action. The constants here are the labels, hint
 * and notice texts that the pane shows.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.integration.Messages;

public class VistaWebFeature extends ThirdPartyFeature
{
  static final String ssnLabel = "User SSN:";
  static final String duzLabel = "User DUZ:";
  static final String featureName = "VistaWeb";
  static final String uiName = Messages.getString("VistaWebFeature.UI.Name");
  static final String duzHint = "Ask your IntelePACS Administrator for your DUZ";
  static final String infoIconFile = "info-icon-grey-16x16.png";
  static final String ssnNotice = "<html>For security purposes, your SSN is never stored and you  <br> need to reenter it every time you restart MelvaVo</html>";
  private static final String vistaWebKey = "VistaWeb";
  static final String usernameLabel = Messages.getString("VistaWebFeature.Username.Label");
  static final String siteCodeLabel = Messages.getString("VistaWebFeature.UserSiteCode.Label");
  static final String useSiteConfigLabel = Messages.getString("VistaWebFeature.UseSiteConfiguration.Label");

  public VistaWebFeature()
  {
    super("VistaWeb");
  }

  public FeatureSessionState createFeatureSessionState(ViewerSession session)
  {
    return new VistaWebSessionState(session, getPreferencePath(), getName());
  }

  public String getName()
  {
    return "VistaWeb";
  }

  public String getUIName()
  {
    return uiName;
  }

  public String[] getPreferenceKeys()
  {
    // Returns the shared static array itself, so changing one of its elements changes it for every
    // caller.
    return VistaWebSessionState.lookupKeys;
  }

  protected FrameExtender createFrameExtender(final ThirdPartySessionState sessionState, ViewingFrame frame)
  {
    final VistaWebSessionState state = (VistaWebSessionState)sessionState;
    // One manager per frame, passed both to the frame extender and to the preference pane it
    // builds, so applying preferences reloads this frame's manager.
    final VistaWebLauncherManager manager = new VistaWebLauncherManager(state, frame);
    return new ThirdPartyFrameExtender(frame, manager)
    {
      public ImmutableList<PreferencePane> getPreferencePanes()
      {
        return ImmutableList.of(new VistaWebPreferencePane(sessionState.getSession(), state, manager));
      }

      public void enableComponents(boolean enabled)
      {
        // Only the launch action is toggled; it is fetched from the extender's launcher on each
        // call.
        getThirdPartyLauncher().getLaunchAction().setEnabled(enabled);
      }
    };
  }
}
