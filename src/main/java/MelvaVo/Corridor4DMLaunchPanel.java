/*
 * Launcher for Corridor 4DM on a viewer frame. Its button is labelled with the configuration's
 * display name, launching needs a configured state and a current study with the NM logical
 * modality, and each launch builds a Corridor4DMInvocation that shares one ExternalViewerLauncher.
 * Closing the frame closes the panel, which disposes that launcher before the superclass closes.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.FrameResetEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.AbstractThirdPartyLauncher;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.syrobex.viewer.integration.ExternalViewerLauncher;

import javax.swing.ImageIcon;

import java.util.EventObject;

class Corridor4DMLaunchPanel extends AbstractThirdPartyLauncher {

  static final ImageIcon ICON = IconLoader.getIcon("corridor4DM.png");

  private final EventListener closeListener;
  private final ExternalViewerLauncher launcher;

  public Corridor4DMLaunchPanel(SecondaryCaptureState feature, ViewingFrame viewingFrame) {
    super(viewingFrame, feature);
    // One launcher per panel, passed to every invocation this panel creates and disposed in close.
    launcher = new ExternalViewerLauncher(viewingFrame.getSession());
    
    closeListener = createCloseListener();
    // Closing the frame closes the panel (a FrameResetEvent only resets the frame for the next order).
    viewingFrame.addCloseListener(closedFrame -> close());
  }

  @Override
  public void close() {
    launcher.dispose();
    super.close();
  }

  @Override
  protected ThirdPartyInvocation createInvocation(ImageDataset activeDataset) {
    SecondaryCaptureState feature = (SecondaryCaptureState) getConfiguration();
    return new Corridor4DMInvocation(getViewerSession(), feature, launcher);
  }

  @Override
  protected String getLaunchEventName() {
    return Corridor4DMFeature.LAUNCH_EVENT_NAME;
  }

  @Override
  public boolean requiresActiveDataset() {
    return true;
  }

  @Override
  protected String getButtonLabel() {
    return getConfiguration().getDisplayName();
  }

  @Override
  protected boolean isLaunchEnabled() {
    return getConfiguration().isConfigured();
  }

  @Override
  protected boolean canLaunch(SeriesView view) {
    // The view argument is not used. Launch is allowed only when the current study has the NM
    // logical modality.
    Study study = getFrame().getStudyInfo().getCurrentStudy();
    if (study == null) {
      return false;
    }

    return study.getLogicalModalities().contains(LogicalModality.NM);
  }

  @Override
  protected ImageIcon getIcon() {
    return ICON;
  }

  private EventListener createCloseListener() {
    return new EventListener() {
          @Override
          public void eventReceived(EventObject evt) {
            close();
          }
        };
  }
}
