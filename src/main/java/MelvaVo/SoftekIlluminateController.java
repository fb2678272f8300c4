/*
 * Drives an external viewer application for a session. If the launch URL and port are set,
 * construction launches the application through the Windows rundll32 host, pointing its automation
 * host at localhost and the port. It then sends a login with five attempts three seconds apart.
 * openPatient, closePatient and logout build messages from the session's user name and auth token
 * and pass them to SoftekIlluminateClient, which sends each one on its own thread. A message that
 * cannot be built is only logged.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.worklist.integration.OrderId;

import java.io.IOException;

public class SoftekIlluminateController {
    /**
     * Used only for login: up to 5 attempts, with a 3000 ms sleep after each failure, which is 15
     * seconds of waiting in all.
     */
    private static final int retryCount = 5;
    private static final int retryDelayMillis = 3000;
    private static final String host = "localhost";
    private final SoftekIlluminateSessionState settings;
    private final SoftekIlluminateClient client;

    public SoftekIlluminateController(SoftekIlluminateSessionState settings) {
        this.settings = settings;
        client = new SoftekIlluminateClient(settings);
        // Launch and login happen in the constructor, so creating a controller has side effects.
        launchIfConfigured();
    }

    private void launchIfConfigured() {
        if (!isConfigured(settings)) {
            return;
        }

        try {
            // A launch failure is logged, but the login is still sent.
            buildLauncher().launch();
        } catch (IOException e) {
            DebugUtilities.printError("Failed to launch Softek Illuminate: " + e.getMessage());
        }
        sendLogin();
    }

    public static boolean isConfigured(SoftekIlluminateSessionState settings) {
        String launchUrl = settings.getLaunchUrl();
        String port = settings.getPort();
        // Both values must be non-empty; the port is not checked to be numeric.
        return !StringCheck.isStringEmpty(launchUrl) && !StringCheck.isStringEmpty(port);
    }

    private CommandLauncher buildLauncher() {
        String launchArguments = buildLaunchArguments(settings.getLaunchUrl(), settings.getPort());
        String shimEntry = "dfshim.dll,ShOpenVerbApplication";
        // rundll32 receives the shim entry point and the launch arguments as two separate
        // parameters.
        CommandLauncher launcher = new CommandLauncher("Softek Illuminate", "rundll32.exe");
        launcher.appendParameter(shimEntry);
        launcher.appendParameter(launchArguments);
        return launcher;
    }

    private static String buildLaunchArguments(String launchUrl, String port) {
        String automationHost = "AutomationHost=" + host + ":" + port;
        return launchUrl + "?" + automationHost + "&" + "OwnerImage=MelvaVo.exe";
    }

    public void openPatient(OrderId orderId) {
        String user = getSessionUser();
        // The session's auth token goes into the message's password field.
        String password = getSessionToken();
        try {
            String message = SoftekIlluminateMessages.openPatientMessage(user, password, orderId);
            client.send(message);
        } catch (XmlMessageException e) {
            // Only message-building errors are caught here; send failures are reported by the
            // client on its own thread.
            DebugUtilities.printError("Softek Illuminate : error building  open patient request message");
        }
    }

    public void closePatient(OrderId orderId) {
        String userName = getSessionUser();
        String password = getSessionToken();
        try {
            String message = SoftekIlluminateMessages.closePatientMessage(userName, password, orderId);
            client.send(message);
        } catch (XmlMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  close patient request message");
        }
    }

    private void sendLogin() {
        String userName = getSessionUser();
        String password = getSessionToken();
        try {
            String message = SoftekIlluminateMessages.loginMessage(userName, password);
            // Only login uses the longer retry policy; every other message uses the client's
            // default.
            client.sendWithRetries(message, retryCount, retryDelayMillis);
        } catch (XmlMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  login request message");
        }
    }

    private String getSessionUser() {
        return settings.getSession().getUsername();
    }

    private String getSessionToken() {
        return settings.getSession().getAuthToken();
    }

    /**
     * Logout uses the default asynchronous send, so this returns before any acknowledgement
     * arrives.
     */
    public void logout() {
        sendLogout();
    }

    private void sendLogout() {
        String userName = getSessionUser();
        String password = getSessionToken();
        try {
            String message = SoftekIlluminateMessages.logoutMessage(userName, password);
            client.send(message);
        } catch (XmlMessageException e) {
            DebugUtilities.printError("Softek Illuminate : error building  logout request message");
        }
    }
}
