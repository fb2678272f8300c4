package Viewer.Preferences;

import com.syrobex.preferences.roaming.RoamingProfileBackingStore;

import java.util.Map;
import java.util.prefs.BackingStoreException;

/**
 * The global preference template of the site, kept in the roaming profile store under
 * {@value #NODE_NAME}.
 */
public class GlobalTemplateProvider implements PreferencesRoot.TemplateProvider {

    public static final String NODE_NAME = "templates/global";

    @Override
    public Map<String, String> getTemplateValues(RoamingProfileBackingStore store) throws BackingStoreException {
        return store.load(NODE_NAME);
    }
}
