package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The per-session state of a third-party launch: the feature id, the name shown to the user, and
 * the settings of the launch, read from the control-file section of the third-party programs
 * (keys {@code <id>-<key>}) and from the feature's node of the user preferences.
 */
public abstract class ThirdPartyContext extends FeatureSessionState {

    /** The control-file section holding the settings of the third-party programs. */
    public static final String SECTION = "InteleViewer3rdParty";

    /** The session of this state. */
    protected final ViewerSession mSession;

    private final String featureId;
    private final String displayName;

    protected ThirdPartyContext(ViewerSession session, String featureId, String displayName) {
        super(session);
        this.mSession = session;
        this.featureId = featureId;
        this.displayName = displayName;
    }

    /** Returns the id of the feature, the prefix of its settings. */
    public String getFeatureId() {
        return featureId;
    }

    /** Returns the id of the feature. */
    public String getId() {
        return featureId;
    }

    /** Returns the name shown to the user. */
    public String getDisplayName() {
        return displayName;
    }

    /** Returns the name shown to the user. */
    public String getName() {
        return displayName;
    }

    /**
     * Returns the control-file value {@code <featureId>-<key>} of the third-party section, or
     * null when the site does not set it.
     */
    protected String getThirdPartySetting(String key) {
        ControlFile controlFile = getSession().getControlFile();
        String fullKey = featureId + "-" + key;
        if (controlFile == null || !controlFile.containsKey(SECTION, fullKey)) {
            return null;
        }
        return controlFile.GetStringValue(SECTION, fullKey);
    }

    /** Returns the feature's node of the user preferences. */
    public PreferenceNodeManager getPreferenceNode() {
        return getSession().getUserPreferences().getFeatureNode(featureId);
    }

    /** Stores a value in the node, removing the key when the value is null. */
    protected void putPreference(PreferenceNodeManager node, String key, String value) {
        node.put(key, value);
    }
}
