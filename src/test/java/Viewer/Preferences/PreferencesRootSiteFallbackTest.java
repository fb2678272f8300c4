package Viewer.Preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.SoftekIlluminateFeature;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.HashMap;
import java.util.Map;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;

/**
 * A user's preferences read the site's values (those the features put in from the control file)
 * for what the user has not set, from the start of the session, before any merge: a feature's
 * node, its child nodes and the typed general values; the user's own value wins.
 */
class PreferencesRootSiteFallbackTest {

    @Test
    void unsetValuesComeFromTheSite() throws Exception {
        Preferences local = Preferences.userRoot().node("melvavo-test-" + System.nanoTime());
        try {
            PreferencesRoot preferences = new PreferencesRoot(null, new HashMap<>(), "users_test", new HashMap<>(), "test",
                    PreferenceSchema.getInstance(), false, local);
            new SoftekIlluminateFeature().updateSitePreferences(preferences.getSitePreferences(),
                    Map.of("SoftekIlluminate-LaunchUrl", "http://127.0.0.1:1/app", "SoftekIlluminate-Port", "8123"));
            preferences.getSitePreferences().getNode("General").put("MaxConcurrentStudies", "7");
            preferences.getSitePreferences().getNode("Parent").getNode("Child").put("Enabled", "true");

            PreferenceNodeManager node = preferences.getFeatureNode("SoftekIlluminate");
            assertEquals("8123", node.get("Port", ""));
            assertEquals("http://127.0.0.1:1/app", node.get("LaunchUrl", ""));
            assertEquals("", node.get("Other", ""));
            assertEquals(true, preferences.getNode("Parent").preferenceNodeInterface("Child").getBoolean("Enabled", false));
            assertEquals(7, preferences.getMaxConcurrentStudies());

            node.put("Port", "9000");
            assertEquals("9000", preferences.getFeatureNode("SoftekIlluminate").get("Port", ""));
        } finally {
            local.removeNode();
        }
    }

    @Test
    void aBooleanSetToItsDefaultWinsOverTheSite() throws Exception {
        Preferences local = Preferences.userRoot().node("melvavo-test-" + System.nanoTime());
        try {
            PreferenceNodeManager node = new PreferenceNodeManager(local, Map.of("Feature/Enabled", "true"), "Feature/");
            node.putBoolean("Enabled", false, false);
            assertEquals(false, node.getBoolean("Enabled", true));
        } finally {
            local.removeNode();
        }
    }
}
