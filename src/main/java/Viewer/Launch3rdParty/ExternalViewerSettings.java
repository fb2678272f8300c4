package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The settings of an external web viewer for a session. The id is the feature id, or the path
 * of the feature's preference node (starting with '/'), whose ServerBaseURL the site fills in.
 */
public class ExternalViewerSettings extends LauncherFeatureState {

    /** The key of the viewer's server base URL. */
    public static final String SERVER_BASE_URL_KEY = "ServerBaseURL";

    public ExternalViewerSettings(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    @Override
    public String getServerBaseUrl() {
        String id = getFeatureId();
        if (id != null && id.startsWith("/") && getSession().getUserPreferences() != null) {
            String url = getSession().getUserPreferences().getNode(id).get(SERVER_BASE_URL_KEY, null);
            if (url != null && !url.trim().isEmpty()) {
                return url;
            }
        }
        return super.getServerBaseUrl();
    }

    @Override
    public boolean isAvailable() {
        String url = getServerBaseUrl();
        return url != null && !url.trim().isEmpty();
    }
}
