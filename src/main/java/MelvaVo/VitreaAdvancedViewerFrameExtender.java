/*
 * Attaches the advanced viewer's launcher to a viewing frame without adding any preference panes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyViewerLauncher;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.preferences.gui.PreferencePane;

class VitreaAdvancedViewerFrameExtender extends LauncherFrameExtender {

  /**
   * The outer feature is accepted but neither kept nor used.
   */
  VitreaAdvancedViewerFrameExtender(VitreaAdvancedViewerLaunchFeature outer, ViewingFrame frame,
                                    ThirdPartyViewerLauncher launcher) {
    super(frame, launcher);
  }

  @Override
  public ImmutableList<PreferencePane> getPreferencePanes() {
    return ImmutableList.of();
  }
}
