package Viewer.Launch3rdParty;

import MelvaVo.SitePreferences;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerFeatureBase;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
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
    public boolean hasPrivilege(ViewerSession session) {
        return isAllowed(session);
    }

    /** Returns whether the session's user may use the launch. */
    public boolean isAllowed(ViewerSession session) {
        return true;
    }

    /** Returns whether the launch is available in the session. */
    public boolean isAvailableFor(ViewerSession session) {
        return isAvailable(session);
    }

    /** Returns whether the launch is available in the session. */
    protected boolean isAvailable(ViewerSession session) {
        return isEnabled(session);
    }

    /** Returns whether the launch is enabled in the session: by default, when it is configured. */
    protected boolean isEnabled(ViewerSession session) {
        return true;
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

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame)) {
            return null;
        }
        ViewerFeatureBase state = frame.getSession().getFeature(this);
        return state == null ? null : createFrameExtender(state, (ViewingFrame) frame);
    }

    /**
     * Creates the extender of the viewing window from the feature's per-session state, through
     * the most specific of the hooks below that takes that state.
     */
    protected FrameExtender createFrameExtender(ViewerFeatureBase state, ViewingFrame frame) {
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

    /** Creates the extender of the viewing window from the feature's per-session state. */
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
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
