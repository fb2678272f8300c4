/*
 * Plugs the Birads integration into the third-party feature framework. Each viewer session gets
 * its own BiradsIntegration as session state, and each frame gets a BiradsFrameExtender built on
 * that state. The extender is cast back to BiradsIntegration to reach it. isAllowed defers to
 * BiradsIntegration.hasPrivilege for the session.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyIntegration;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

public class BiradsFeature extends ThirdPartyFeature
{
  static final String featureName = "Birads";
  static final String uiName = Messages.getString("BiradsFeature.UI.Name");

  public BiradsFeature()
  {
    super("Birads");
  }

  public FeatureSessionState createFeatureSessionState(ViewerSession session)
  {
    return new BiradsIntegration(session, this);
  }

  protected FrameExtender createFrameExtender(ThirdPartyIntegration sessionState, ViewingFrame frame)
  {
    return new BiradsFrameExtender(frame, (BiradsIntegration)sessionState);
  }

  public boolean isAllowed(ViewerSession session)
  {
    return BiradsIntegration.hasPrivilege(session);
  }

  public String getName()
  {
    return "Birads";
  }

  public String getUIName()
  {
    return uiName;
  }
}
