package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.worklist.integration.feature.UserPreferencePaneProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the user preferences dialog its pages (those of the active frame's extenders and of the
 * session's features) and saves them: each page stores its values, then the session saves the
 * feature preferences.
 */
public class UserPreferencesController {
    private final ViewerSession session;
    private List<PreferencePane> panes;

    public UserPreferencesController(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    /** The pages, collected once from the active frame's extenders. */
    public synchronized List<PreferencePane> getPanes() {
        if (panes == null) {
            panes = new ArrayList<>();
            ViewingFrame frame = session.getActiveMainframe();
            if (frame != null) {
                for (FrameExtender extender : frame.getFrameExtenderList()) {
                    panes.addAll(extender.getPreferencePanes());
                }
            }
            // Then the pages the session's features give for the user's preference node.
            if (session.getFeatureGroup() != null) {
                for (BaseFeature feature : session.getFeatureGroup().getFeatures()) {
                    UserPreferencePaneProvider provider = feature.createUserPreferencePaneProvider(session);
                    if (provider != null) {
                        panes.addAll(provider.getApplicationGroupPanes(session.getUserPreferences().getNode(""),
                                UserPreferencePaneProvider.Context.USER_PREFERENCES));
                    }
                }
            }
        }
        return panes;
    }

    /** The first page whose input is invalid, or null when all are valid. */
    public InvalidPreferencesMetadata validate() {
        for (PreferencePane pane : getPanes()) {
            InvalidPreferencesMetadata invalid = pane.validatePreferences();
            if (invalid != null) {
                return invalid;
            }
        }
        return null;
    }

    /** Stores every page's values and saves the preferences. */
    public void save() {
        for (PreferencePane pane : getPanes()) {
            pane.save();
        }
        session.saveFeaturePreferences();
    }
}
