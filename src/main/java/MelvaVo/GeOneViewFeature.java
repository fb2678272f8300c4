/*
 * Provides the GE OneView integration as a viewer feature. It creates a GeOneViewIntegration for
 * each session, attaches a frame extender only to viewer-type frames, and copies the base URL and
 * DSN from a settings map into its preference node.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyIntegration;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

import java.util.Map;

/**
 * Feature that provides the GE OneView integration.
 */
public class GeOneViewFeature extends ThirdPartyFeature
{
  private static final String INTEGRATION_NAME = "GE OneView Integration";
  private static final String UI_NAME = Messages
          .getString("GEOneViewFeature.UI.Name");

  public GeOneViewFeature()
  {
    super("GEOneView");
  }

  @Override
  public String getUIName()
  {
    return UI_NAME;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session)
  {
    return new GeOneViewIntegration(session, this);
  }


  @Override
  protected FrameExtender createFrameExtender(ThirdPartyIntegration integration,
                                                   ViewingFrame frame)
  {
     // Frames of any other type get no extender, so the integration never attaches to them.
     if (frame.getFrameType() != FrameExtender.FrameType.VIEWER)
        return null;
     
      return new GeOneViewFrameExtender(frame,(GeOneViewIntegration)integration);
    
   }

  @Override
  public String getName()
  {
    return INTEGRATION_NAME;
  }

  @Override
  public void updateSitePreferences(SitePreferences sitePreferences, Map map)
  {
    SitePreferences prefs = sitePreferences.node(getPreferenceNodeName());
    // For a preference prefix p, the map keys p-BaseURL and p-DSN are stored as BaseURL and DSN
    // under this feature's node.
    putPreference(prefs, "BaseURL", (String) map
            .get(getPreferencePrefix() + "-BaseURL"));
    putPreference(prefs, "DSN", (String) map
            .get(getPreferencePrefix() + "-DSN"));
  }
}
