/*
 * Per-session PowerJacket configuration, read from the PowerJacket-prefixed keys of the
 * InteleViewer3rdParty control-file section. The organization codes and the browser launcher are
 * fixed at construction. The server base URL is read from the control file again on every call.
 */
package MelvaVo;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.webbrowser.NoopWebLauncher;
import com.syrobex.lib.webbrowser.WebLauncher;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.tools.lib.PlatformUtilities;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class PowerJacketSessionState extends ThirdPartySessionState {

	private final WebLauncher webLauncher;
	private final List<String> organizationCodes;

	private static String serverBaseUrlKey = "ServerBaseURL";
	private static final String organizationCodesKey = "OrganizationCodes";

	public PowerJacketSessionState(ViewerSession session, String featureKey) {
		// Uses a no-op launcher on Linux and the Internet Explorer launcher on other platforms.
		this(session, featureKey, createDefaultWebLauncher());
	}

	@VisibleForTesting
	protected PowerJacketSessionState(ViewerSession session, String featureKey, WebLauncher webLauncher) {
		super(session, featureKey, PowerJacketFeature.powerJacketName);
		this.webLauncher = webLauncher;
		this.organizationCodes = loadOrganizationCodes();
	}

	/**
	 * A missing control file or key gives "", which splits into a list holding one empty string,
	 * never an empty list. "A,B" gives [A, B]; spaces are kept, so "A, B" gives "A" and " B".
	 */
	private List<String> loadOrganizationCodes() {
		String key = prefixedKey(organizationCodesKey);
		ControlFile controlFile = getSession().getControlFile();
		String codeList = "";
		if (controlFile != null) {
			if (controlFile.containsKey("InteleViewer3rdParty", key)) {
				codeList = controlFile.GetStringValue("InteleViewer3rdParty", key);
			}
		}
		return Stream.of(codeList.split(",")).map(code -> new String(code)).collect(Collectors.toList());
	}

	protected WebLauncher getWebLauncher() {
		return webLauncher;
	}

	@Override
	public String getServerBaseUrl() {
		String key = prefixedKey(serverBaseUrlKey);
		return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
	}

	protected static String prefixedKey(String unprefixedKey) {
		// For example, "ServerBaseURL" becomes "PowerJacket-ServerBaseURL".
		return PowerJacketFeature.powerJacketId + "-" + unprefixedKey;
	}

	protected List<String> getOrganizationCodes() {
		return organizationCodes;
	}

	public static WebLauncher createDefaultWebLauncher() {
		if (PlatformUtilities.isLinux()) {
			return new NoopWebLauncher();
		} else {
			return new WebLauncherInternetExplorer();
		}
	}

}
