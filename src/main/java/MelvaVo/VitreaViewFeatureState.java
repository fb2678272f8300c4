/*
 * Holds the web viewer's per-session settings and one desktop browser launcher that every frame's
 * launcher shares. The base URL, service path and patient launch argument are read once in the
 * constructor under the "VitreaView-" prefix. User preferences are neither loaded nor saved.
 */
package MelvaVo;

import Viewer.Launch3rdParty.WebViewerFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import org.apache.commons.lang.StringUtils;

public class VitreaViewFeatureState extends WebViewerFeatureState {

  private static final String SERVICE_PATH_KEY = "ServicePath";
  private static final String PATIENT_LAUNCH_ARG_KEY = "PatientLaunchArgument";

  private final WebLauncher launcher;

  private final String servicePath;
  private final String patientLaunchArgument;

  public VitreaViewFeatureState(ViewerSession session, String launchId) {
    super(session, launchId, VitreaViewLaunchFeature.DISPLAY_NAME);
    launcher = new WebLauncherDesktop();
    setServerBaseUrl(getSetting("ServerBaseURL"));
    servicePath = getSetting(SERVICE_PATH_KEY);
    patientLaunchArgument = getSetting(PATIENT_LAUNCH_ARG_KEY);
  }

  private String getSetting(String name) {
    return getSession()
        .getControlFile()
        .GetStringValue("InteleViewer3rdParty", "VitreaView-" + name);
  }

  protected WebLauncher getLauncher() {
    return launcher;
  }

  @Override
  protected void loadUserPreferences() {
    // nothing to do
  }

  @Override
  public void saveUserPreferences() {
    // nothing to do
  }

  @Override
  public boolean isConfigured() {
    // A non-blank server URL is required. An empty service path still counts as configured; only a
    // missing one fails.
    return !StringUtils.isBlank(getServerUrl()) && servicePath != null;
  }

  protected String getUsername() {
    return getSession().getUsername();
  }

  protected String getServicePath() {
    return servicePath;
  }

  protected String getPatientLaunchArgument() {
    return patientLaunchArgument;
  }
}
