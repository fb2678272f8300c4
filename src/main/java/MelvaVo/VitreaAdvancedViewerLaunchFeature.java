/*
 * Plugs a command-line third-party viewer into the feature framework under a fixed provider id and
 * display name. For a session it builds a VitreaAdvancedViewerFeatureState. For each viewing
 * window it supplies a launcher, and separately a frame extender holding a launcher built over the
 * same session state.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.CommandLineViewerFeature;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Launch3rdParty.ThirdPartyViewerLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.PrefixLogger;

/**
 * Command-line viewer launched by accession number. Its session state is
 * VitreaAdvancedViewerFeatureState, which VitreaAdvancedViewerLauncher casts back to.
 */
public class VitreaAdvancedViewerLaunchFeature extends CommandLineViewerFeature {

  static final String PROVIDER_ID = "VitreaAdvancedViewer";
  static final String DISPLAY_NAME = "Vitrea Advanced Viewer";

  /**
   * Shared logger created with the provider id as its name.
   */
  static final PrefixLogger LOGGER = PrefixLogger.createWithName(PROVIDER_ID);

  public VitreaAdvancedViewerLaunchFeature() {
    super(PROVIDER_ID);
  }

  @Override
  public String getName() {
    return DISPLAY_NAME;
  }

  @Override
  public String getUIName() {
    // The menu label is the display name itself.
    return getName();
  }

  @Override
  public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
    // The state is given the feature id, the session and the display name; createFrameExtender
    // casts the state it later receives.
    return new VitreaAdvancedViewerFeatureState(getId(), session, getName());
  }

  @Override
  protected ThirdPartyViewerLauncher createLauncher(ThirdPartyConfig preferences, ViewingFrame frame) {
    return new VitreaAdvancedViewerLauncher(frame, preferences);
  }

  /**
   * The cast relies on createFeatureSessionState having produced a ThirdPartyConfig. The frame
   * extender gets its own launcher, separate from createLauncher's.
   */
  @Override
  protected FrameExtender createFrameExtender(ThirdPartySessionState preferences, ViewingFrame frame) {
    VitreaAdvancedViewerLauncher launcher = new VitreaAdvancedViewerLauncher(
        frame, (ThirdPartyConfig)preferences);
    return new VitreaAdvancedViewerFrameExtender(this, frame, launcher);
  }
}
