package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of an external viewer shown in a web page.
 */
public class ExternalViewerFeatureState extends ExternalViewerSettings {

    public ExternalViewerFeatureState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    /** Returns the base URL of the viewer's server. */
    public String getBaseUrl() {
        return getServerBaseUrl();
    }
}
