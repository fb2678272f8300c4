package Viewer.Layout;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager;

/**
 * Sequence layout protocols: each session keeps the protocol repositories its frames match and
 * capture protocols with, starting with the active protocols of the user's roaming profile (node
 * users_NAME/protocols).
 */
public class AdvancedLayoutSequenceFeature extends BaseFeature {
    public static final String featureName = "Sequence Layout Protocols";

    /** The session's protocol repositories. */
    public static final class SessionState extends FeatureSessionState {
        private final AlmRepositoryManager mRepositoryManager;

        public SessionState(ViewerSession session) {
            super(session);
            mRepositoryManager = new AlmRepositoryManager(() -> SessionManager.getInstance().getRoamingProfile(session)
                    .load(PreferencesRoot.userNodeName(session.getUsername()) + "/protocols"));
        }

        public AlmRepositoryManager getRepositoryManager() {
            return mRepositoryManager;
        }
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new SessionState(session);
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
