/*
 * Registers the web viewer as a feature. It creates one VitreaViewFeatureState per session and,
 * for each viewing frame, a VitreaViewLauncher wrapped in a plain LauncherFrameExtender.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherFrameExtender;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Launch3rdParty.WebViewerFeature;
import Viewer.Session.ViewerSession;

public class VitreaViewLaunchFeature extends WebViewerFeature {

  static final String ID = "VitreaView";
  static final String DISPLAY_NAME = "VitreaView";

  public VitreaViewLaunchFeature() {
    super(ID);
  }

  @Override
  public String getName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getUIName() {
    return DISPLAY_NAME;
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
    return new VitreaViewFeatureState(session, getId());
  }

  @Override
  protected FrameExtender createFrameExtender(ThirdPartySessionState preferences, ViewingFrame frame) {
    // The cast relies on the preferences having come from createFeatureSessionState above. Any
    // other state type throws ClassCastException.
    VitreaViewLauncher launcher = new VitreaViewLauncher((VitreaViewFeatureState)preferences, frame);
    return new LauncherFrameExtender(frame, launcher);
  }
}
