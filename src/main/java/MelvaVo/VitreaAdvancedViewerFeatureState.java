/*
 * Holds the advanced viewer's launch command. It is read once from the control file when the
 * session state is built, and falls back to a built-in URL prefix when the setting is missing or
 * empty.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import org.apache.commons.lang.StringUtils;

public class VitreaAdvancedViewerFeatureState extends ThirdPartyConfig {

  private static final String DEFAULT_LAUNCH_COMMAND = "vitrea://launchbasic?accessionNumber=";

  private static final String LAUNCH_COMMAND_KEY = "LaunchCommand";

  private final String launchCommand;

  public VitreaAdvancedViewerFeatureState(String launchId, ViewerSession session, String launchName) {
    super(launchId, session, launchName);

    launchCommand = getConfiguredCommand(LAUNCH_COMMAND_KEY, DEFAULT_LAUNCH_COMMAND);
  }

  private String getConfiguredCommand(String key, String defaultValue) {
    String settingValue = getSession().getControlFile()
        .GetStringValue("InteleViewer3rdParty", "VitreaAdvancedViewer-" + key);
    // isEmpty only catches null and "". A whitespace-only value is kept, so hasLaunchCommand then
    // returns false and the launch is disabled.
    if (StringUtils.isEmpty(settingValue)) {
      return defaultValue;
    }
    return settingValue;
  }

  protected String getLaunchCommand() {
    return launchCommand;
  }


  protected boolean hasLaunchCommand() {
    return !StringUtils.isBlank(launchCommand);
  }
}
