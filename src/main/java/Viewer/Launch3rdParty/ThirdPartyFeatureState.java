package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

/**
 * The per-session state of a third-party feature.
 */
public abstract class ThirdPartyFeatureState extends ThirdPartyIntegration {

    protected ThirdPartyFeatureState(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    protected ThirdPartyFeatureState(ViewerSession session, String name) {
        this(session, name, name);
    }
}
