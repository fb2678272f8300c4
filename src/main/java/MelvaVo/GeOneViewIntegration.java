/*
 * Holds the GE OneView connection settings for one viewer session and decides whether the
 * integration can be used. Base URL, DSN, username and password come from the user preference node
 * named by the feature settings. On Windows the constructor loads the bridge, runs the
 * availability check and registers a layout listener on the session; close undoes both. The check
 * validates the URL and username, then logs in through GeOneViewBridge; each failure is logged and
 * posted to the session's ErrorNotifier. The setters persist at once, and refreshAvailability
 * reruns the check after the preference pane applies edits.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Layout.LayoutChangedEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.integration.Messages;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.apache.commons.lang.StringUtils;

public class GeOneViewIntegration extends ThirdPartySessionState {
    /**
     * Keys inside the feature's preference node. DSN is only ever read in loadPreferences; no
     * setter or save writes it.
     */
    public static final String baseUrlKey = "BaseURL";
    public static final String dsnKey = "DSN";
    public static final String usernameKey = "username";
    public static final String passwordKey = "password";

    private String baseUrl;
    private String dsn;
    private String username;
    private String password;

    private final GeOneViewFeature settings;
    /**
     * Stays false until checkAvailability has run, and so stays false off Windows, where the
     * constructor returns before the check.
     */
    private boolean available;
    private final EventListener layoutListener;

    public GeOneViewIntegration(ViewerSession session, GeOneViewFeature settings) {
        super(session, settings.getName());
        this.settings = settings;
        // Without this the fields would still be null, and the check would reject the blank URL.
        initPreferences(); // this has to be done before the availability gets checked
        layoutListener = new GeOneViewEventListener(this);

        // Off Windows the listener object exists but is never registered and the bridge is never
        // loaded.
        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printWarning("GE OneView Integration is only supported under Windows");
            return;
        }

        GeOneViewBridge.load();
        available = checkAvailability();

        session.addListener(LayoutChangedEvent.class, layoutListener); // hook to the layout's change listeners
    }

    @Override
    public void close() {
        getSession().removeListener(LayoutChangedEvent.class, layoutListener);
        GeOneViewBridge.unload();
    }

    public void refreshAvailability() {
        available = checkAvailability();
    }

    /**
     * Runs in a fixed order: URL shape, then non-empty username, then a real login. The login is
     * reached only when both earlier steps pass, and each failing step adds its own message to the
     * session error list.
     */
    private boolean checkAvailability() {
        if (!PlatformUtilities.isWindows()) {
            DebugUtilities.printWarning("GE OneView Integration is only supported under Windows");
            return false;
        }

        DebugManager.getDefault().printTrace("Verifying if GE OneView is available");
        if (!isUrlValid()) {
            DebugUtilities.printError("The GE OneView feature is enabled but the application is not installed, or not configured properly. " +
                    "The integration feature will be disabled.");
            final String errorMessage = Messages.getString("GEOneViewSessionState.FeatureDisabled.ErrorList.Message");
            ErrorNotifier.getInstance().addError(mSession, errorMessage);
            return false;
        } else {
            final String username = getUsername();
            if (username == null || username.isEmpty()) {
                DebugUtilities.printError("The GE OneView feature requires a valid User Name. " +
                        "The integration feature will be disabled.");
                final String errorMessage = Messages.getString("GEOneViewSessionState.ValidUsernameRequired.ErrorList.Message");
                ErrorNotifier.getInstance().addError(mSession, errorMessage);
                return false;
            }
            // Any earlier login is dropped first, so the isLoggedIn result below reflects the
            // credentials set next and not a session left over from older settings.
            if (GeOneViewBridge.isLoggedIn()) {
                GeOneViewBridge.logout();
            }
            GeOneViewBridge.setUserInformation(getDsn(), getBaseUrl(), username, getPassword());
            // The result is simply whether the bridge reports a login after the credentials are
            // applied.
            final boolean available = GeOneViewBridge.isLoggedIn();
            if (!available) {
                final String errorMessage = MessageFormat.format(
                        Messages.getString("GEOneViewSessionState.UnableToConnectToServer.ErrorList.Message"),
                        getBaseUrl(), getDsn(), getUsername());
                DebugUtilities.printError("Unable to connect to the GE OneView context server. " +
                        "URL: " + getBaseUrl() + ", DSN configured to: " + getDsn() + ", " +
                        " Username: " + getUsername() + ". The integration feature will be disabled.");

                ErrorNotifier.getInstance().addError(mSession, errorMessage);
            }
            return available;
        }
    }

    /**
     * Checks if {@link #baseUrl} is well-formed. This does not completely verify the validity of the
     * {@link #baseUrl}, but at least it can pick up the low-hanging fruit.
     * 
     * @return <code>true</code> if the {@link #baseUrl} is not empty and well-formed. <code>false</code> otherwise.
     */
    private boolean isUrlValid() {
        // Blank or whitespace-only values fail here; a value with no protocol, such as "oneview",
        // makes the URL constructor throw MalformedURLException and also yields false.
        final String url = getBaseUrl();
        if (StringUtils.isBlank(url)) {
            return false;
        }

        try {
            new URL(url);
            return true;
        } catch (MalformedURLException e) {
            DebugUtilities.printException("Invalid GE OneView Base URL: " + url, e);
            return false;
        }
    }

    /**
     * Null values are skipped, so an unset field leaves the stored entry untouched; the currently
     * stored value, or null, is passed as the third argument.
     */
    protected void putPreference(PreferenceNodeManager preferences, String key, String value) {
        if (value != null) {
            preferences.put(key, value, preferences.get(key, null));
        }
    }

    private PreferenceNodeManager getPreferenceManager() {
        return getSession().getUserPreferences().getNode(settings.getPreferenceNodeName()); // get the GE OneView node preference
    }

    @Override
    public void saveUserPreferences() {
        // Writes URL, username and password only; DSN is not written.
        final PreferenceNodeManager preferences = getPreferenceManager();
        putPreference(preferences, baseUrlKey, baseUrl);
        putPreference(preferences, usernameKey, username);
        putPreference(preferences, passwordKey, password);
    }

    private void initPreferences() {
        loadPreferences(getPreferenceManager());
    }

    @Override
    protected void loadPreferences(PreferenceNodeManager preferences) {
        // Keys missing from the node leave the matching field null, which later makes the URL or
        // username check fail.
        super.loadPreferences(preferences);
        baseUrl = preferences.get(baseUrlKey, null);
        dsn = preferences.get(dsnKey, null);
        username = preferences.get(usernameKey, null);
        password = preferences.get(passwordKey, null);
    }

    String getBaseUrl() {
        return baseUrl;
    }

    String getDsn() {
        return dsn;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }

    /**
     * Each setter saves all three values, so applying three edits writes the node three times.
     */
    void setBaseUrl(String url) {
        baseUrl = url;
        saveUserPreferences();
    }

    void setUsername(String username) {
        this.username = username;
        saveUserPreferences();
    }

    void setPassword(String password) {
        this.password = password;
        saveUserPreferences();
    }

    /**
     * Returns the last computed result; it is not re-evaluated until refreshAvailability is
     * called.
     */
    public boolean isAvailable() {
        return available;
    }
}
