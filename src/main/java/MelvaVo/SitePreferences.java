package MelvaVo;

import java.util.HashMap;
import java.util.Map;

/**
 * The preferences the site's control file sets for its users, kept as slash-separated paths (such
 * as {@code Voxar3D/ApplicationPath}) in the site template of the user's preferences, where they
 * fill in the values the user has not set. Features write theirs under their own node.
 */
public class SitePreferences {

    private final Map<String, String> values;
    private final String path;

    public SitePreferences(Map<String, String> siteTemplate) {
        this(siteTemplate != null ? siteTemplate : new HashMap<>(), "");
    }

    private SitePreferences(Map<String, String> values, String path) {
        this.values = values;
        this.path = path;
    }

    /** The node of the given name below this one. */
    public SitePreferences getNode(String name) {
        return new SitePreferences(values, path + name + "/");
    }

    /** The same as {@link #getNode(String)}. */
    public SitePreferences getSection(String name) {
        return getNode(name);
    }

    /** The same as {@link #getNode(String)}. */
    public SitePreferences node(String name) {
        return getNode(name);
    }

    /** The node of a launch provider, named by its id. */
    public SitePreferences forProvider(String providerId) {
        return getNode(providerId);
    }

    public void put(String key, String value) {
        values.put(path + key, value);
    }

    public void remove(String key) {
        values.remove(path + key);
    }
}
