/*
 * Opens the patient of the frame's current study in the web viewer in an external browser. The URL
 * path is the configured service path, and getLaunchParameters adds the user name, patient ID, the
 * configured patient launch argument and a fixed customAuth flag. The shared desktop launcher from
 * the feature state does the opening. The action is enabled whenever launching is enabled,
 * whatever series is shown.
 */
package MelvaVo;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.LaunchParameter;
import Viewer.Launch3rdParty.WebViewerLauncher;
import Viewer.Util.ViewerLog;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.webbrowser.WebLauncher;

import java.text.MessageFormat;

public class VitreaViewLauncher extends WebViewerLauncher {

  private static final String ICON_FILE = "Vitrea-View-Icon-32x32.png";
  private static final String LAUNCH_ID = "LAUNCH-EXTERNAL-VIEWER-" + VitreaViewLaunchFeature.ID;
  private static final String PATIENT_ID_PARAM = "patientId";
  private static final String USERNAME_PARAM = "username";
  private static final String PATIENT_LAUNCH_PARAM = "patientLaunch";
  private static final String CUSTOM_AUTH_PARAM = "customAuth";

  public VitreaViewLauncher(VitreaViewFeatureState featureState, ViewingFrame frame) {
    super(featureState, frame);
  }

  @Override
  protected boolean isEnabledFor(SeriesView event) {
    return isLaunchEnabled();
  }

  @Override
  protected String getIconFileName() {
    return ICON_FILE;
  }

  @Override
  protected String getUrlPath() {
    return getFeatureState().getServicePath();
  }

  @Override
  protected String getActionId() {
    return LAUNCH_ID;
  }

  @Override
  protected String getViewerName() {
    return VitreaViewLaunchFeature.DISPLAY_NAME;
  }

  protected VitreaViewFeatureState getFeatureState() {
    // This calls the superclass getter because getFeatureSessionState is overridden to return this
    // method's result.
    return (VitreaViewFeatureState)super.getFeatureSessionState();
  }

  @Override
  protected WebLauncher getWebLauncher(ImageDataset dataset) {
    return getFeatureState().getLauncher();
  }

  @Override
  protected ImmutableList<LaunchParameter> getLaunchParameters(ImageDataset dataset) {
    // The order is fixed: username, patientId, patientLaunch, then customAuth="true".
    ImmutableList<LaunchParameter> parameters = ImmutableList.<LaunchParameter>builder()
        .add(new LaunchParameter(USERNAME_PARAM, getUsername()))
        .add(new LaunchParameter(PATIENT_ID_PARAM, getPatientId()))
        .add(new LaunchParameter(PATIENT_LAUNCH_PARAM, getPatientLaunchUrl()))
        .add(new LaunchParameter(CUSTOM_AUTH_PARAM, "true"))
        .build();

    // The full parameter list, including the user name, is written to the log at info level on
    // every launch.
    ViewerLog.info(
        MessageFormat.format("Launching {0} with parameters {1}",
            VitreaViewLaunchFeature.DISPLAY_NAME, Joiner.on(", ").join(parameters)));
    return parameters;
  }

  private String getUsername() {
    return getFeatureState().getUsername();
  }

  private String getPatientId() {
    // The current study is read without a null check, so a study must be open when the launch
    // runs.
    return getFrame().getStudyInfo().getCurrentStudy().getPatient().getPatientId();
  }

  private String getPatientLaunchUrl() {
    // The configured setting is passed on exactly as read; no URL is built here.
    return getFeatureState().getPatientLaunchArgument();
  }

  @Override
  protected boolean opensInExternalBrowser() {
    return true;
  }

  @Override
  public boolean isToolbarAction() {
    return true;
  }

  @Override
  protected FeatureSessionState getFeatureSessionState() {
    return this.getFeatureState();
  }
}
