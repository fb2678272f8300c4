package Viewer.Feature;

import MelvaVo.SitePreferences;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.Map;

/**
 * A feature of the viewer, shared by all sessions. FeatureManager decides which features a
 * session gets; for each one the session creates a per-session state, and each window asks it for
 * a frame extender that adds the feature's menus, toolbar items and panels.
 * <p>
 * The hooks below do nothing by default: a feature overrides those it needs. A null session state
 * or frame extender means the feature adds none.
 */
public abstract class BaseFeature {

    /**
     * Returns the internal name of the feature, used in logs and in site lists.
     */
    public abstract String getName();

    /**
     * Returns the localized name shown to the user (About dialog).
     */
    public String getUIName() {
        return getName();
    }

    /**
     * Returns the key the features are sorted by.
     */
    public String getKey() {
        return getName();
    }

    /**
     * Returns whether the feature is left out of the feature list shown to the user.
     */
    public boolean isHiddenFromUI() {
        return false;
    }

    /**
     * Returns whether the feature needs a PACS connection; such features are dropped from
     * sessions without one. Features need it unless they say otherwise.
     */
    public boolean requiresPacs() {
        return true;
    }

    /**
     * Returns the control-file section holding the feature's own settings, or null for none.
     */
    public String getSectionName() {
        return null;
    }

    /**
     * Creates the state of this feature for the given session, or null if the feature keeps none.
     */
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureInitializationException {
        return null;
    }

    /**
     * Creates the extension of the given window, or null if the feature does not extend it.
     */
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        return null;
    }

    /**
     * Creates the provider of the feature's panes in the user preferences dialog, or null.
     */
    public UserPreferencePaneProvider createUserPreferencePaneProvider(ViewerSession session) {
        return null;
    }

    /**
     * Registers the metadata of the feature's preferences, once at start-up.
     */
    public void initializePreferenceMetadata() {
        // A feature without preferences has no metadata to register.
    }

    /**
     * Gives the feature the site preferences and the control-file values that concern it.
     */
    public void updateSitePreferences(SitePreferences sitePreferences, Map preferences) {
        // A feature without site settings keeps nothing.
    }

    /**
     * Called once the session's default data source is set up, after the session states exist.
     *
     * @throws FeatureInitializationException if the feature cannot work with that data source;
     *             the session then drops it
     */
    public void onDataSourceInitFinalized(DataSource dataSource) throws FeatureInitializationException {
        // Most features do not depend on the data source.
    }

    @Override
    public String toString() {
        return getName();
    }
}
