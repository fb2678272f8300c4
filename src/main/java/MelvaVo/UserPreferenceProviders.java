package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository;

/**
 * Gives components outside the viewer a node of the user's preferences to keep their settings in.
 */
public final class UserPreferenceProviders {

    private UserPreferenceProviders() {
    }

    /**
     * @param path the node below the user's preferences, such as "/InteleWorklist"
     */
    public static DefaultPreferenceItemRepository.UserPreferenceProvider create(ViewerSession session, String path) {
        final PreferenceNodeInterface node = session.getUserPreferences().getPreferenceNode(path);
        return new DefaultPreferenceItemRepository.UserPreferenceProvider() {
            @Override
            public String get(String key) {
                return node.get(key, null);
            }

            @Override
            public void put(String key, String value) {
                node.put(key, value);
            }

            @Override
            public void remove(String key) {
                node.remove(key);
            }
        };
    }
}
