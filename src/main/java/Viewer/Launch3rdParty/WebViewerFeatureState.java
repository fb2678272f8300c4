package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a web viewer: configured when its server is.
 */
public class WebViewerFeatureState extends LauncherFeatureState {

    public WebViewerFeatureState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
        loadUserPreferences();
    }

    /** Reads the user's settings of the viewer. */
    protected void loadUserPreferences() {
        refreshPreferences();
    }

    /** Returns whether the viewer's server is configured. */
    public boolean isConfigured() {
        String url = getServerUrl();
        return url != null && !url.trim().isEmpty();
    }

    @Override
    public boolean isAvailable() {
        return isConfigured();
    }
}
