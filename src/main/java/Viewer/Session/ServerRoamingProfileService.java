package Viewer.Session;

import MelvaVo.RoamingProfileService;

import Viewer.Preferences.PreferencesRoot;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.ProfileIdentifier;
import com.syrobex.datamodels.userprofile.ProfileIdentifierCollection;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.serialization.exception.CommunicationException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.ProfileNotFoundException;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.BackingStoreException;

/**
 * The user's preference profiles, kept in the roaming profile store of the user's server: the
 * user's "profiles" node lists each profile ("profile/category/name" giving its backing template) and
 * the active profile per category ("active/category"); each profile's preferences are a node of
 * their own. Activating a profile copies its preferences into the user's own node.
 */
public class ServerRoamingProfileService implements RoamingProfileService {

    static final String PROFILES_NODE = "profiles";
    static final String DEFAULT_PROFILE_NAME = "Default";
    private static final String PROFILE_PREFIX = "profile/";
    private static final String ACTIVE_PREFIX = "active/";

    private final ViewerSession session;
    private final RoamingProfileBackingStore store;

    public ServerRoamingProfileService(ViewerSession session) {
        this.session = session;
        this.store = new RoamingProfileBackingStore(session.getBaseUrl(), session.getUsername(), session::getSessionId);
    }

    private static String key(ProfileIdentifier id) {
        return PROFILE_PREFIX + id.getCategory().getName() + "/" + id.getProfileName();
    }

    /** The user's list of profiles. */
    private String profilesNode() {
        return PreferencesRoot.userNodeName(session.getUsername()) + "/" + PROFILES_NODE;
    }

    private String profileNode(ProfileIdentifier id) {
        return PreferencesRoot.userNodeName(session.getUsername()) + "/profiles/" + id.getCategory().getName() + "/"
                + id.getProfileName();
    }

    @Override
    public ProfileIdentifierCollection getProfiles() throws CommunicationException {
        ProfileIdentifierCollection profiles = new ProfileIdentifierCollection();
        for (Map.Entry<String, String> entry : load(profilesNode()).entrySet()) {
            if (!entry.getKey().startsWith(PROFILE_PREFIX)) {
                continue;
            }
            String rest = entry.getKey().substring(PROFILE_PREFIX.length());
            int slash = rest.indexOf('/');
            if (slash <= 0) {
                continue;
            }
            Category category = new Category(rest.substring(0, slash));
            ProfileIdentifier id = new ProfileIdentifier(category, rest.substring(slash + 1));
            String template = entry.getValue();
            profiles.add(id, template.isEmpty() ? null : new RoamingTemplateIdentifier(category, template));
        }
        return profiles;
    }

    @Override
    public void deleteProfile(ProfileIdentifier id) throws CommunicationException, ProfileNotFoundException {
        Map<String, String> profiles = load(profilesNode());
        if (profiles.remove(key(id)) == null) {
            throw new ProfileNotFoundException("No profile " + id);
        }
        save(profilesNode(), profiles);
        save(profileNode(id), new HashMap<String, String>());
    }

    /**
     * Creates a profile with the preferences of the given profile (or, without one, of the
     * template).
     */
    @Override
    public ProfileIdentifier cloneProfile(ProfileIdentifier id, RoamingTemplateIdentifier templateIdentifier, String newProfileName)
            throws CommunicationException, ProfileConflictException {
        Category category = id != null ? id.getCategory() : templateIdentifier.getCategory();
        ProfileIdentifier newId = new ProfileIdentifier(category, newProfileName);
        Map<String, String> profiles = load(profilesNode());
        if (profiles.containsKey(key(newId))) {
            throw new ProfileConflictException("A profile " + newProfileName + " already exists");
        }
        Map<String, String> preferences = id != null ? load(profileNode(id))
                : load(TemplateTransferModel.templateNode(templateIdentifier));
        save(profileNode(newId), preferences);
        // A clone of a profile is the user's own, backed by no template.
        profiles.put(key(newId), id != null || templateIdentifier == null ? "" : templateIdentifier.getTemplateName());
        save(profilesNode(), profiles);
        return newId;
    }

    /** Gives the profile the preferences of its backing template again (none without one). */
    @Override
    public void resetProfile(ProfileIdentifier id) throws CommunicationException, ProfileNotFoundException {
        String template = load(profilesNode()).get(key(id));
        if (template == null) {
            throw new ProfileNotFoundException("No profile " + id);
        }
        Map<String, String> preferences = template.isEmpty() ? new HashMap<String, String>()
                : load(TemplateTransferModel.templateNode(new RoamingTemplateIdentifier(id.getCategory(), template)));
        save(profileNode(id), preferences);
    }

    /** The active profile of the category, or the default profile if none was activated. */
    @Override
    public ProfileIdentifier getDefaultProfile(Category category) {
        try {
            String active = load(profilesNode()).get(ACTIVE_PREFIX + category.getName());
            return new ProfileIdentifier(category, active == null ? DEFAULT_PROFILE_NAME : active);
        } catch (CommunicationException e) {
            return new ProfileIdentifier(category, DEFAULT_PROFILE_NAME);
        }
    }

    /** Makes the profile active and copies its preferences into the user's preferences. */
    @Override
    public void activateProfile(ProfileIdentifier id) throws CommunicationException {
        Map<String, String> profiles = load(profilesNode());
        profiles.put(ACTIVE_PREFIX + id.getCategory().getName(), id.getProfileName());
        save(profilesNode(), profiles);
        String userNode = PreferencesRoot.userNodeName(session.getUsername());
        Map<String, String> preferences = new TreeMap<>(load(userNode));
        Map<String, String> profilePreferences = load(profileNode(id));
        preferences.putAll(profilePreferences);
        save(userNode, preferences);
        // The running session takes them too, so that its own next save keeps them.
        PreferencesRoot live = session.getUserPreferences();
        if (live != null) {
            live.putAll(profilePreferences);
        }
    }

    private Map<String, String> load(String node) throws CommunicationException {
        try {
            return new TreeMap<>(store.load(node));
        } catch (BackingStoreException e) {
            throw new CommunicationException("Unable to read " + node + " from the server", e);
        }
    }

    private void save(String node, Map<String, String> preferences) throws CommunicationException {
        try {
            store.store(node, preferences);
        } catch (BackingStoreException e) {
            throw new CommunicationException("Unable to save " + node + " on the server", e);
        }
    }
}
