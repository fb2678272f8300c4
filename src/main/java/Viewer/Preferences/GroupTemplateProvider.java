package Viewer.Preferences;

import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * The preference templates of the user's groups, kept in the roaming profile store under
 * {@value #NODE_PREFIX} followed by the group name. Where groups disagree, the earlier group in
 * the user's list wins.
 */
public class GroupTemplateProvider implements PreferencesRoot.TemplateProvider {

    public static final String NODE_PREFIX = "templates/group/";

    private final List<String> groups = new ArrayList<>();

    public GroupTemplateProvider(List groups) {
        for (Object group : groups) {
            this.groups.add(String.valueOf(group));
        }
    }

    @Override
    public Map<String, String> getTemplateValues(RoamingProfileBackingStore store) throws BackingStoreException {
        Map<String, String> values = new HashMap<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            values.putAll(store.load(NODE_PREFIX + groups.get(i)));
        }
        return values;
    }
}
