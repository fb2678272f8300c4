/*
 * Puts a toolbar action on each viewing frame that starts the advanced viewer as a command-line
 * URL launch. The action is enabled whenever a study is current, but launching is allowed only
 * when a non-blank launch command is configured. Each launch creates a
 * VitreaAdvancedViewerInvocation, which reads the command through getFeatureState.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineViewerLauncher;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;

import javax.swing.ImageIcon;

public class VitreaAdvancedViewerLauncher extends CommandLineViewerLauncher {

  private static final String ICON_FILE = "VitreaAV.png";

  private static final String LAUNCH_ID =
      "LAUNCH-EXTERNAL-VIEWER-" + VitreaAdvancedViewerLaunchFeature.PROVIDER_ID;

  public VitreaAdvancedViewerLauncher(ViewingFrame frame,
                                      ThirdPartyConfig protocolPreferences) {
    super(frame, protocolPreferences);
  }

  @Override
  protected ImageIcon getIcon() {
    return IconLoader.load(ICON_FILE);
  }

  @Override
  protected String getActionId() {
    return LAUNCH_ID;
  }

  @Override
  protected boolean isEnabledFor(SeriesView event) {
    // Enablement depends only on a current study, not on the selected series, because the
    // invocation uses the study's accession number.
    return getFrame().getStudyInfo().getCurrentStudy() != null;
  }

  @Override
  protected boolean isLaunchEnabled() {
    return getFeatureState().hasLaunchCommand();
  }

  @Override
  protected String getViewerName() {
    return getFeatureState().getDisplayName();
  }

  protected VitreaAdvancedViewerFeatureState getFeatureState() {
    // This must call super.getConfig. getConfig below is overridden to return this method's
    // result, so calling it here would recurse without end.
    return (VitreaAdvancedViewerFeatureState)(super.getConfig());
  }

  @Override
  protected InvocationHost createInvocation(ImageDataset dataset) {
    ViewingFrame frame = getFrame();
    return new VitreaAdvancedViewerInvocation(this, frame);
  }

  @Override
  protected boolean isToolbarAction() {
    return true;
  }

  @Override
  protected ThirdPartyConfig getConfig() {
    return getFeatureState();
  }

  @Override
  protected FeatureSessionState getFeatureSessionState() {
    return this.getFeatureState();
  }

}
