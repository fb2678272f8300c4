package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party feature reached through a server: it keeps the server
 * base URL, read from the setting {@code <id>-ServerBaseURL} unless set otherwise.
 */
public abstract class ThirdPartyFeatureState extends ThirdPartyIntegration {

    private String serverBaseUrl;

    protected ThirdPartyFeatureState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    protected ThirdPartyFeatureState(ViewerSession session, String name) {
        this(session, name, name);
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

    /** Returns whether the server is configured and the state active. */
    @Override
    public boolean isAvailable() {
        String url = getServerUrl();
        return isActive() && url != null && !url.trim().isEmpty();
    }
}
