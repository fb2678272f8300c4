/*
 * Reads the advanced-visualization viewer's settings for one session from the control file's
 * third-party section, and asks the server in the background whether the rendering back end is
 * available. Every setting lookup goes through getStoredSetting, which adds the
 * "UvAdvancedVisualization-" prefix, and getServerUrl joins the base URL and the viewer path. The
 * constructor starts loadFeatures, so foviaAvailable stays false until the server answers. The
 * launcher's enable check reads that flag through isFoviaAvailable.
 */
package MelvaVo;

import HttpUtilities.HttpClient;
import HttpUtilities.HttpClient.HttpResponse;
import Viewer.Launch3rdParty.WebViewerFeatureState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Settings live in the "MelvaVo3rdParty" section under the "UvAdvancedVisualization-" prefix.
 * Null or blank values fall back to the defaults.
 */
public class UvAdvancedVisualizationFeatureState extends WebViewerFeatureState {
  private static final String ENABLED_KEY = "Enabled";
  private static final String SERVER_BASE_URL_KEY = "ServerBaseURL";
  private static final String VIEWER_PATH_KEY = "FoviaViewerPath";
  private static final String SOCKET_IO_PATH_KEY = "FoviaSocketIoPath";


  public static final String DEFAULT_VIEWER_PATH = "enhancedviewer/foviaviewer/";
  public static final String DEFAULT_SOCKET_IO_PATH = "/fovia/socket.io";

  private static final String FEATURES_PATH = "/enhancedviewer/api/features?sessionId=";

  /**
   * Only the success callback writes this, and it runs on the event thread. A failed or unanswered
   * query leaves it false, so the launch action stays disabled.
   */
  private Boolean foviaAvailable = false;

  public UvAdvancedVisualizationFeatureState(ViewerSession session, String launchId) {
    super(session, launchId, UvAdvancedVisualizationFeature.DISPLAY_NAME);
    loadFeatures();
  }

  @Override
  public String getServerUrl() {
    return getServerBaseUrl() + getViewerPath();
  }

  public String getSocketIoPath() {
    String path = getStoredSetting(SOCKET_IO_PATH_KEY);
    if (path == null || StringUtils.isBlank(path)) {
      path = DEFAULT_SOCKET_IO_PATH;
    }
    return path;
  }

  public boolean isEnabled() {
    String key = prefixedKey(ENABLED_KEY);
    // A missing key means disabled, because false is the default.
    return getSession().getControlFile().GetBooleanValue("InteleViewer3rdParty", key, false);
  }

  public String getServerBaseUrl() {
    String baseUrl = getStoredSetting(SERVER_BASE_URL_KEY);
    if (baseUrl == null || StringUtils.isBlank(baseUrl)) {
      baseUrl = getDefaultServerUrl();
    }
    return baseUrl;
  }

  private String getDefaultServerUrl() {
    URL url = getSession().getBaseUrl();
    if (url.getPort() == -1) {
      return String.format("%s://%s/", url.getProtocol(), url.getHost());
    } else {
      return String.format("%s://%s:%d/", url.getProtocol(), url.getHost(), url.getPort());
    }
  }

  private String getViewerPath() {
    String path = getStoredSetting(VIEWER_PATH_KEY);
    if (path == null || StringUtils.isBlank(path)) {
      path = DEFAULT_VIEWER_PATH;
    }
    return path;
  }

  private String getStoredSetting(String settingName) {
    String key = prefixedKey(settingName);
    return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
  }

  private static String prefixedKey(String key) {
    return "UvAdvancedVisualization-" + key;
  }

  protected boolean isFoviaAvailable() {
    return foviaAvailable;
  }

  private void loadFeatures() {
    // The query runs off the calling thread, and both callbacks run on the event thread. A
    // malformed URL, a failed request or a parse error goes to onException and leaves
    // foviaAvailable unchanged.
    CallableUtilities.executeAsync(() -> {
      ServerCapabilities capabilities = new ServerCapabilities();
      HttpResponse response = HttpClient.sendGetRequest(buildFeaturesUrl(),
          Optional.of(1000));
      // Any other status keeps the default-constructed capabilities, so the result is whatever
      // their getFoviaAvailable returns.
      if (response.getCode() == HttpURLConnection.HTTP_OK) {

        ObjectMapper mapper = new ObjectMapper();
        capabilities = mapper.readValue(response.getContent(),
            ServerCapabilities.class);

      }
      DebugUtilities.printTrace("Ev features response returned code :::" + response.getCode() + " and isFoviaAvailable : " + capabilities.getFoviaAvailable());
      return capabilities.getFoviaAvailable();
    }).onSuccess(result -> {
      foviaAvailable = result;
    }).onException(exception -> {
      DebugUtilities.printError("Error querying Ev Features.", exception.getMessage());
    }).setInvoker(Invoker.EVENT_THREAD_INVOKER);
  }

  private URL buildFeaturesUrl() throws MalformedURLException {
    StringBuilder builder = new StringBuilder();
    builder.append(getSession().getBaseUrl());
    builder.append(FEATURES_PATH);
    builder.append(getSession().getSessionId());
    return new URL(builder.toString());
  }
}
