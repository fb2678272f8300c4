/*
 * Opens Orion Health pages for one viewer session by driving an Internet Explorer COM object.
 * Settings are read from the session's control file when the instance is built, and the browser is
 * created once, on Windows only. loadPatient builds either a direct SAML login URL or an
 * ADFS-wrapped one and navigates on a pooled thread. Session close loads the close service, then
 * closes the window once the browser is idle or a timeout passes. Any navigation failure is logged
 * and shown to the user through ErrorNotifier.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.integration.ie.InternetExplorerComObject;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.ThreadCache;
import com.syrobex.win32com.ComControl.ComControlException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Optional;

public class OrionHealthSessionState extends ThirdPartySessionState {

    private static final String serverBaseUrlKey = OrionHealthConnectSouthFeature.featureId + "-ServerBaseURL";
    private static final String adfsServerBaseUrlKey = OrionHealthConnectSouthFeature.featureId + "-AdfsServerBaseURL";
    private static final String relyingPartyKey = OrionHealthConnectSouthFeature.featureId + "-RelyingParty";
    private static final String closeServicePathKey = OrionHealthConnectSouthFeature.featureId + "-CloseServicePath";
    /**
     * Busy polling sleeps 100 ms per pass, so this cap allows about 20 checks before navigating
     * anyway.
     */
    private static final long navigationTimeoutMillis = 2_000;

    /**
     * Field initialisers run after the superclass constructor returns, so getSession() is already
     * usable inside readSetting.
     */
    private final String serverBaseUrl = readSetting(serverBaseUrlKey);
    private final String adfsServerBaseUrl = readSetting(adfsServerBaseUrlKey);
    private final String relyingParty = readSetting(relyingPartyKey);
    private final String closeServicePath = readSetting(closeServicePathKey);

    /**
     * Empty off Windows or when COM creation fails. A launch then fails with a message; session
     * close does nothing.
     */
    private final Optional<InternetExplorerComObject> browser = createBrowser();

    public OrionHealthSessionState(ViewerSession session) {
        super(session, OrionHealthConnectSouthFeature.displayName);
    }

    public void loadPatient(String patientId) {
        String url = buildLaunchUrl(patientId);
        // Every occurrence of the id is masked in the trace only; the real URL is still navigated.
        String obfuscatedUrl = url.replace(patientId, "obfuscated_patient_id");
        DebugUtilities.printTrace(OrionHealthConnectSouthFeature.displayName + ": Loading [" + obfuscatedUrl + "]");
        navigate(url, false);
    }

    public boolean isConfigured() {
        boolean hasServerBaseUrl = !StringCheck.isStringBlank(serverBaseUrl);
        boolean hasAdfsBaseUrl = !StringCheck.isStringBlank(adfsServerBaseUrl);
        boolean hasRelyingParty = !StringCheck.isStringBlank(relyingParty);
        // ADFS is optional. With no ADFS URL this is true; with one it also needs a relying party.
        // A relying party set without an ADFS URL is ignored.
        boolean adfsSettingsValid = (hasAdfsBaseUrl && hasRelyingParty) || !hasAdfsBaseUrl;
        boolean hasCloseServicePath = !StringCheck.isStringBlank(closeServicePath);

        return hasServerBaseUrl && adfsSettingsValid && hasCloseServicePath;
    }

    @Override
    public void sessionWillClose() {
        // With no browser there is nothing to close, so no error is raised here.
        if (!browser.isPresent()) {
            return;
        }

        // The path is appended directly to the base URL, with no separator added.
        String closeUrl = serverBaseUrl + closeServicePath;
        DebugUtilities.printTrace(OrionHealthConnectSouthFeature.displayName + ": Loading [" + closeUrl + "]");
        navigate(closeUrl, false);
        // Only this step polls for the busy state, waiting up to navigationTimeoutMillis before
        // closing the window.
        navigate("javascript:window.close()", true);
    }

    private static Optional<InternetExplorerComObject> createBrowser() {
        // On a ComControlException the error is logged and the empty result below is returned.
        if (PlatformUtilities.isWindows()) {
            try {
                return Optional.of(InternetExplorerComObject.createInstance());
            } catch (ComControlException e) {
                DebugUtilities.printException(OrionHealthConnectSouthFeature.displayName + ": Error initializing web browser", e);
            }
        }
        return Optional.empty();
    }

    private void navigate(String url, boolean waitUntilBusyFinishes) {
        if (!browser.isPresent()) {
            // No browser could be made (no COM here): the launch takes the error path below.
            launchFailed(new IllegalStateException("No COM control InternetExplorer.Application was made"));
            return;
        }

        InternetExplorerComObject localBrowser = browser.get();
        // The browser is captured once, and the navigation runs off the calling thread on the
        // shared thread cache.
        ThreadCache.getUnderlyingThreadCache().execute(() -> navigateWhenReady(url, waitUntilBusyFinishes, localBrowser));
    }

    private void navigateWhenReady(String url, boolean waitUntilBusyFinishes, InternetExplorerComObject localBrowser) {
        try {
            if (waitUntilBusyFinishes) {
                long start = System.currentTimeMillis();
                // The loop ends when the browser is idle or 2000 ms have passed; navigation
                // happens in both cases.
                while (localBrowser.isBusy() && System.currentTimeMillis() - start < navigationTimeoutMillis) {
                    Thread.sleep(100);
                }
            }

            localBrowser.navigate(url, "navVirtualTab", "OrionHealthConnect");
        } catch (Exception e) {
            // Any failure, including an InterruptedException from the sleep, ends up here.
            launchFailed(e);
        }
    }

    private void launchFailed(Exception e) {
        String message = OrionHealthConnectSouthFeature.displayName + ": An error occurred launching " + OrionHealthConnectSouthFeature.displayName;
        DebugUtilities.printException(message, e);
        // The dialog goes through the event queue because this can be reached from a worker
        // thread.
        EventQueueUtilities.invokeNowOrLater(() -> ErrorNotifier.getInstance().showError(getSession(), message));
    }

    private String buildLaunchUrl(String patientId) {
        // A blank ADFS URL means the direct server URL is used.
        if (StringCheck.isStringBlank(adfsServerBaseUrl)) {
            return buildServerUrl(patientId);
        }
        return buildAdfsUrl(patientId);
    }

    /**
     * The server URL is encoded once, then encoded again inside the RelayState value. A "?" in it
     * therefore becomes "%3F" and then "%253F". On an encoding failure the empty string is
     * returned.
     */
    private String buildAdfsUrl(String patientId) {
        try {
            String adfs = adfsServerBaseUrl + "?RelayState=";
            String serverSamlUrl = URLEncoder.encode(buildServerUrl(patientId), "UTF-8");
            return adfs + URLEncoder.encode("RPID=" + relyingParty + "&RelayState=" + serverSamlUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugUtilities.printException(OrionHealthConnectSouthFeature.displayName + ": An error occurred building ADFS url", e);
        }
        return "";
    }

    private String buildServerUrl(String patientId) {
        // The patient id is inserted as-is, not URL-encoded, between "/patient/" and the fixed "@"
        // suffix.
        return serverBaseUrl + "/login-auth/saml?path=/patient/" + patientId + "@2.16.840.1.113883.2.18.2/portal";
    }

    /**
     * The value is used as read; isConfigured treats blank values as missing.
     */
    private String readSetting(String key) {
        // All settings come from the "MelvaVo3rdParty" section of the control file.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", key);
    }
}
