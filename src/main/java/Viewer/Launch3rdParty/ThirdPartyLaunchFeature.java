package Viewer.Launch3rdParty;

import MelvaVo.SitePreferences;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureInitializationException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A launch of a third-party viewer or RIS program. FeatureManager offers it to a session when
 * the user holds the third-party privilege, the site lists it, and {@link #isConfigured} says it
 * may run for the session. Each viewing window then gets the extender built by
 * {@link #createFrameExtender(ThirdPartySessionState, ViewingFrame)} from the feature's
 * per-session state.
 * <p>
 * The site settings of the launch come in the settings map under {@code <id>-<key>} for the keys
 * of {@link #getPreferenceKeys()}; they are copied into the feature's site-preference node.
 */
public abstract class ThirdPartyLaunchFeature extends BaseFeature {

    private final String featureId;

    protected ThirdPartyLaunchFeature(String featureId) {
        this.featureId = featureId;
    }

    protected ThirdPartyLaunchFeature() {
        this.featureId = null;
    }

    /** Returns the id of the launch: the name in the site list and the prefix of its settings. */
    public String getFeatureId() {
        return featureId != null ? featureId : getName();
    }

    /** Returns the name of the launch in the site lists of third-party programs. */
    public String getConfigurationName() {
        return getFeatureId();
    }

    /** Returns the id of the launch. */
    public String getInternalName() {
        return getFeatureId();
    }

    /** Returns the id of the launch, naming its per-session settings. */
    public String getFeatureSettings() {
        return getFeatureId();
    }

    /** Returns the path of the launch's node in the user preferences. */
    public String getPreferencePath() {
        return "/Launch3rdParty/" + getFeatureId();
    }

    /** Returns the id of the launch. */
    public String featureName() {
        return getFeatureId();
    }

    /** Returns the id of the launch. */
    public String getId() {
        return getFeatureId();
    }

    /** Returns the id of the launch. */
    public String getFeatureName() {
        return getFeatureId();
    }

    /** Returns the prefix of the launch's settings. */
    public String getSettingsPrefix() {
        return getFeatureId();
    }

    /** Returns the prefix of the launch's settings. */
    public String getKeyPrefix() {
        return getFeatureId();
    }

    /** Returns the prefix of the launch's settings. */
    public String getPreferencePrefix() {
        return getFeatureId();
    }

    /** Returns the name of the launch's site-preference node. */
    public String getPreferenceNodeName() {
        return getFeatureId();
    }

    /** Returns the id of the launch. */
    public String getPluginId() {
        return getFeatureId();
    }

    /** Returns the id of the launch. */
    public String getFeatureKey() {
        return getFeatureId();
    }

    /** Returns the prefix of the launch's settings. */
    public String getSettingsKey() {
        return getFeatureId();
    }

    /** Returns the name of the launch's site-preference node. */
    public String getSiteKey() {
        return getFeatureId();
    }

    /** Returns the name of the launch's site-preference node. */
    public String getPreferencesKey() {
        return getFeatureId();
    }

    @Override
    public String getKey() {
        return getFeatureId();
    }

    /** Returns the keys of the site settings of the launch. */
    public String[] getPreferenceKeys() {
        return new String[] { ThirdPartyConfig.APPLICATION_PATH_KEY };
    }

    /**
     * Returns whether the launch is offered to the session: the user may use it and it is
     * available there.
     */
    public boolean isConfigured(ViewerSession session) {
        return userHasPrivilege(session) && isAvailableFor(session);
    }

    /** Returns whether the session's user may use the launch; a launch with a privilege checks it. */
    public boolean userHasPrivilege(ViewerSession session) {
        return hasPrivilege(session);
    }

    /** Returns whether the session's user may use the launch. */
    protected boolean hasPrivilege(ViewerSession session) {
        return isAllowed(session);
    }

    /** Returns whether the session's user holds the privilege, and traces the answer. */
    protected boolean hasPrivilege(ViewerSession session, Privilege privilege, String name) {
        return checkPrivilege(session, privilege, name);
    }

    /** Returns whether the session's user may use the launch. */
    public boolean isAllowed(ViewerSession session) {
        return true;
    }

    /** Returns whether the launch is available in the session. */
    public boolean isAvailableFor(ViewerSession session) {
        return isSupported(session);
    }

    /** Returns whether the launch is available in the session. */
    public boolean isSupported(ViewerSession session) {
        return isAvailable(session);
    }

    /** Returns whether the launch is available in the session. */
    protected boolean isAvailable(ViewerSession session) {
        return isEnabled(session);
    }

    /**
     * Returns whether the launch is enabled in the session: by default, when the site sets any
     * of its settings ({@code <id>-<key>} in the control-file section of the third-party
     * programs).
     */
    protected boolean isEnabled(ViewerSession session) {
        ControlFile controlFile = session.getControlFile();
        if (controlFile == null) {
            return false;
        }
        Map<String, String> section = controlFile.GetSection(ThirdPartyContext.SECTION);
        if (section == null) {
            return false;
        }
        String prefix = getSettingsKey() + "-";
        for (String key : section.keySet()) {
            if (key.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Returns the privileges of the session's user. */
    protected List<?> getPrivileges(ViewerSession session) {
        if (session.getXmlUser() == null || session.getXmlUser().getPrivileges() == null) {
            return new ArrayList<Object>();
        }
        return session.getXmlUser().getPrivileges().getPrivilegeList();
    }

    /** Returns the privileges of the session's user. */
    protected List<?> getUserPrivileges(ViewerSession session) {
        return getPrivileges(session);
    }

    /** Returns whether the session's user holds the privilege, and traces the answer. */
    protected boolean isEnabledFor(ViewerSession session, Privilege privilege, String name) {
        return checkPrivilege(session, privilege, name);
    }

    /** Returns whether the session's user holds the privilege, and traces the answer. */
    protected boolean checkPrivilege(ViewerSession session, Privilege privilege, String name) {
        boolean has = getPrivileges(session).contains(privilege);
        DebugUtilities.printTrace(name + ": User " + (has ? "has" : "does not have") + " privilege to use " + name + ".");
        return has;
    }

    @Override
    public void updateSitePreferences(SitePreferences sitePreferences, Map preferences) {
        if (sitePreferences == null || preferences == null) {
            return;
        }
        SitePreferences node = sitePreferences.getNode(getPluginId());
        for (String key : getPreferenceKeys()) {
            setPreference(node, key, preferences.get(getSettingsKey() + "-" + key));
        }
    }

    /** Sets a site preference, or removes it when the value is null. */
    protected void setPreference(SitePreferences node, String key, Object value) {
        if (value == null) {
            node.remove(key);
        } else {
            node.put(key, value.toString());
        }
    }

    /** Sets a site preference, or removes it when the value is null. */
    protected void setSitePreference(SitePreferences node, String key, Object value) {
        setPreference(node, key, value);
    }

    /** Sets a site preference, or removes it when the value is null. */
    protected void updatePreference(SitePreferences node, String key, Object value) {
        setPreference(node, key, value);
    }

    /** Sets a site preference, or removes it when the value is null. */
    protected void putPreference(SitePreferences node, String key, Object value) {
        setPreference(node, key, value);
    }

    /** Sets a site preference, or removes it when the value is null. */
    protected void putSetting(SitePreferences node, String key, Object value) {
        setPreference(node, key, value);
    }

    /**
     * Creates the per-session state of the launch: the configuration of the program, read from
     * the settings of the launch.
     */
    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new ThirdPartyConfig(getFeatureId(), session, getName());
    }

    /**
     * Creates the launcher of a viewing window for the configuration; the default extender adds
     * its action to the window.
     */
    protected FrameLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return null;
    }

    /** Creates the launcher of a viewing window for the configuration. */
    protected FrameLauncher createFrameLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return createLauncher(config, frame);
    }

    /** Creates the launch button of a viewing window for the configuration, or null for none. */
    protected Launch3rdPartyButton createButton(ThirdPartyConfig config, ViewingFrame frame) {
        return null;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        FeatureSessionState state = frame.getSession().getFeature(this);
        return state == null ? null : createFrameExtender(state, (ViewingFrame) frame);
    }

    /**
     * Creates the extender of the viewing window from the feature's per-session state, through
     * the most specific of the hooks below that takes that state.
     */
    protected FrameExtender createFrameExtender(FeatureSessionState state, ViewingFrame frame) {
        if (state instanceof Launch3rdPartySessionState) {
            return createFrameExtender((Launch3rdPartySessionState) state, frame);
        }
        if (state instanceof ThirdPartySessionState) {
            return createFrameExtender((ThirdPartySessionState) state, frame);
        }
        if (state instanceof ThirdPartyFeatureState) {
            return createFrameExtender((ThirdPartyFeatureState) state, frame);
        }
        if (state instanceof ThirdPartyIntegration) {
            return createFrameExtender((ThirdPartyIntegration) state, frame);
        }
        if (state instanceof ThirdPartyContext) {
            return createFrameExtender((ThirdPartyContext) state, frame);
        }
        return null;
    }

    /**
     * Creates the extender of the viewing window from the feature's per-session state: for a
     * program configuration, the extender of the launcher or the button made for it.
     */
    protected FrameExtender createFrameExtender(Launch3rdPartySessionState state, ViewingFrame frame) {
        if (state instanceof ThirdPartyConfig) {
            Launch3rdPartyButton button = createButton((ThirdPartyConfig) state, frame);
            if (button != null) {
                return new Launch3rdPartyFrameExtender(frame, button);
            }
        }
        return createFrameExtender((ThirdPartySessionState) state, frame);
    }

    /** Creates the extender of the viewing window from the feature's per-session state. */
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
        if (sessionState instanceof ThirdPartyConfig) {
            FrameLauncher launcher = createFrameLauncher((ThirdPartyConfig) sessionState, frame);
            if (launcher instanceof ThirdPartyLauncher) {
                return new LauncherFrameExtender(frame, (ThirdPartyLauncher) launcher);
            }
        }
        return createFrameExtender((ThirdPartyFeatureState) sessionState, frame);
    }

    /** Creates the extender of the viewing window from the feature's per-session state. */
    protected FrameExtender createFrameExtender(ThirdPartyFeatureState featureState, ViewingFrame frame) {
        return createFrameExtender((ThirdPartyIntegration) featureState, frame);
    }

    /** Creates the extender of the viewing window from the feature's per-session state. */
    protected FrameExtender createFrameExtender(ThirdPartyIntegration integration, ViewingFrame frame) {
        return createFrameExtender((ThirdPartyContext) integration, frame);
    }

    /**
     * Creates the extender of the viewing window from the feature's per-session state; a feature
     * that adds nothing to the window keeps this answer, null.
     */
    protected FrameExtender createFrameExtender(ThirdPartyContext context, ViewingFrame frame) {
        return null;
    }
}
