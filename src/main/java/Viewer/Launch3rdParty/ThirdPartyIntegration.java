package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party integration that is reached through a server: it keeps
 * the server base URL, read from the setting {@code <id>-ServerBaseURL} unless set otherwise.
 */
public abstract class ThirdPartyIntegration extends ThirdPartyContext {

    private String serverBaseUrl;

    protected ThirdPartyIntegration(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    /** Returns the base URL of the third-party server, or null when none is configured. */
    public String getServerBaseUrl() {
        if (serverBaseUrl == null) {
            serverBaseUrl = getThirdPartySetting("ServerBaseURL");
        }
        return serverBaseUrl;
    }

    /** Sets the base URL of the third-party server. */
    public void setServerBaseUrl(String serverBaseUrl) {
        this.serverBaseUrl = serverBaseUrl;
    }

    /** Returns the URL of the third-party server. */
    public String getServerUrl() {
        return getServerBaseUrl();
    }

    /** Returns whether the integration has what it needs to launch. */
    public boolean isAvailable() {
        String url = getServerUrl();
        return url != null && !url.trim().isEmpty();
    }
}
