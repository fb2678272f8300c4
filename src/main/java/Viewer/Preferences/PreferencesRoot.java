package Viewer.Preferences;

import MelvaVo.SitePreferences;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

/**
 * The preferences of one user of one session. They live in a node of the local preference store
 * of this machine, and are loaded from and saved to the user's roaming profile on the server when
 * the session has one. Values missing for the user come, in this order, from the user's group
 * templates, the global template, the site's control file, and the defaults of the
 * {@link PreferenceSchema}; {@link #mergeAndFlush()} writes them into the user's preferences.
 * <p>
 * With automatic flushing, a change is saved shortly after it is made; otherwise the session saves
 * on its own schedule.
 */
public class PreferencesRoot implements UserPreferences {

    /** Gives the values of a shared preference template, as full paths to values. */
    public interface TemplateProvider {

        Map<String, String> getTemplateValues(RoamingProfileBackingStore store) throws BackingStoreException;
    }

    /** How long after a change an automatic flush runs. */
    static final long AUTO_FLUSH_DELAY_MILLIS = 2000L;

    private static final String LOCAL_ROOT = "MelvaVo";

    private static final ScheduledExecutorService FLUSHER = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PreferencesFlusher");
        thread.setDaemon(true);
        return thread;
    });

    private final RoamingProfileBackingStore backingStore;
    private final String nodeName;
    private final Preferences root;
    private final Map<String, String> siteTemplate;
    private final Map<?, ?> sharedTemplates;
    private final String username;
    private final PreferenceSchema schema;
    private final boolean automaticFlushing;
    private final SitePreferences sitePreferences;
    private final PreferenceChangeListener changeListener = event -> changed();
    private final List<Preferences> watchedNodes = new ArrayList<>();

    private volatile boolean modified;
    private volatile boolean destroyed;
    private ScheduledFuture<?> pendingFlush;

    PreferencesRoot(RoamingProfileBackingStore backingStore, Map<String, String> siteTemplate, String nodeName,
            Map<?, ?> sharedTemplates, String username, PreferenceSchema schema, boolean automaticFlushing, Preferences localRoot) {
        this.backingStore = backingStore;
        this.siteTemplate = siteTemplate != null ? siteTemplate : new HashMap<>();
        this.nodeName = nodeName;
        this.sharedTemplates = sharedTemplates;
        this.username = username;
        this.schema = schema;
        this.automaticFlushing = automaticFlushing;
        this.root = localRoot.node(nodeName);
        this.sitePreferences = new SitePreferences(this.siteTemplate);
    }

    /**
     * Opens the preferences of a user: the local node, updated with the user's roaming profile
     * when there is a store for it.
     */
    @SuppressWarnings("unchecked")
    public static PreferencesRoot create(RoamingProfileBackingStore backingStore, Map siteTemplate, String nodeName,
            Map sharedTemplates, String username, PreferenceSchema schema, boolean automaticFlushing) {
        PreferencesRoot preferences = new PreferencesRoot(backingStore, siteTemplate, nodeName, sharedTemplates, username,
                schema, automaticFlushing, Preferences.userRoot().node(LOCAL_ROOT));
        preferences.loadRoamingProfile();
        return preferences;
    }

    /** The node name of a user's preferences; characters a node name can't hold become '_'. */
    public static String userNodeName(String username) {
        String name = "users_" + (username == null ? "" : username.toLowerCase().replaceAll("[^a-z0-9._@-]", "_"));
        return name.length() > Preferences.MAX_NAME_LENGTH ? name.substring(0, Preferences.MAX_NAME_LENGTH) : name;
    }

    /** Cancels the automatic flush waiting to run for these preferences, if any. */
    public static void cancelFlushTasks(PreferencesRoot preferences) {
        synchronized (preferences) {
            if (preferences.pendingFlush != null) {
                preferences.pendingFlush.cancel(false);
                preferences.pendingFlush = null;
            }
        }
    }

    private void loadRoamingProfile() {
        if (backingStore == null) {
            return;
        }
        try {
            for (Map.Entry<String, String> entry : backingStore.load(nodeName).entrySet()) {
                putPath(entry.getKey(), entry.getValue());
            }
            modified = false;
        } catch (BackingStoreException e) {
            ViewerLog.error("Unable to load the roaming profile of " + username + "; using the local preferences.", e);
        }
    }

    private void putPath(String path, String value) {
        int slash = path.lastIndexOf('/');
        Preferences node = slash < 0 ? root : root.node(trimPath(path.substring(0, slash)));
        node.put(path.substring(slash + 1), value);
    }

    /** Sets the values, by full path below the user's root, and marks the preferences changed. */
    public void putAll(Map<String, String> values) {
        values.forEach(this::putPath);
        changed();
    }

    private String getPath(String path) {
        int slash = path.lastIndexOf('/');
        Preferences node = slash < 0 ? root : root.node(trimPath(path.substring(0, slash)));
        String value = node.get(path.substring(slash + 1), null);
        if (value == null) {
            value = siteTemplate.get(trimPath(path));
        }
        return value != null ? value : schema.getDefault(path);
    }

    private static String trimPath(String path) {
        String trimmed = path;
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    /** The local node at the given path below the user's root, watched for changes. */
    private synchronized Preferences localNode(String path) {
        String trimmed = trimPath(path);
        Preferences node = trimmed.isEmpty() ? root : root.node(trimmed);
        if (automaticFlushing && !watchedNodes.contains(node)) {
            node.addPreferenceChangeListener(changeListener);
            watchedNodes.add(node);
        }
        return node;
    }

    private void changed() {
        modified = true;
        if (!automaticFlushing || destroyed) {
            return;
        }
        synchronized (this) {
            if (pendingFlush == null || pendingFlush.isDone()) {
                pendingFlush = FLUSHER.schedule(() -> {
                    try {
                        save();
                    } catch (BackingStoreException e) {
                        ViewerLog.error("Unable to save the preferences of " + username, e);
                    }
                }, AUTO_FLUSH_DELAY_MILLIS, TimeUnit.MILLISECONDS);
            }
        }
    }

    // ---- nodes ----

    /**
     * The node at the given path below the user's root ("" or "/" for the root itself); keys the
     * user has not set read the site's value at that path.
     */
    public PreferenceNodeManager getNode(String path) {
        String trimmed = trimPath(path);
        return new PreferenceNodeManager(localNode(path), siteTemplate, trimmed.isEmpty() ? "" : trimmed + "/");
    }

    /** The user's root node. */
    public PreferenceNodeManager getNode() {
        return getNode("");
    }

    public PreferenceNodeManager getRootNode() {
        return getNode("");
    }

    public PreferenceNodeManager getPreferenceNode() {
        return getNode("");
    }

    public PreferenceNodeManager getPreferenceNode(String path) {
        return getNode(path);
    }

    public PreferenceNodeManager getPreferences() {
        return getNode("");
    }

    public PreferenceNodeManager getPreferenceManager() {
        return getNode("");
    }

    public PreferenceNodeManager getNodeManager(String path) {
        return getNode(path);
    }

    /** The node of a feature, named by its preference key. */
    public PreferenceNodeManager getFeatureNode(String featureKey) {
        return getNode(featureKey);
    }

    /** These preferences, as the holder of their nodes. */
    public PreferencesRoot getPreferenceNodes() {
        return this;
    }

    public PreferenceNodeManager preferenceNodeInterface(String path) {
        return getNode(path);
    }

    public PreferenceNodeManager getGeneralPreferences() {
        return getNode(PreferenceSchema.GENERAL);
    }

    public PreferenceNodeManager getShortcutPreferences() {
        return getNode("Shortcuts");
    }

    public PreferenceNodeManager getSearchPreferences() {
        return getNode("Search");
    }

    public PreferenceNodeManager getTemplatePreferences() {
        return getNode("Templates");
    }

    public SitePreferences getSitePreferences() {
        return sitePreferences;
    }

    /** The preferences kept for studies of one logical modality. */
    public ModalityPreferences getModalityPreferences(LogicalModality modality) {
        return new ModalityPreferences("Modalities/" + modality.getName());
    }

    // ---- typed values ----

    private int getInt(String path) {
        try {
            return Integer.parseInt(getPath(path).trim());
        } catch (RuntimeException e) {
            return Integer.parseInt(schema.getDefault(path));
        }
    }

    @Override
    public int getMonitorCount() {
        return Math.max(1, getInt(PreferenceSchema.MONITOR_COUNT));
    }

    public int getMaxConcurrentStudies() {
        return getInt(PreferenceSchema.MAX_CONCURRENT_STUDIES);
    }

    public int getMaxImageUpdateDistance() {
        return getInt(PreferenceSchema.MAX_IMAGE_UPDATE_DISTANCE);
    }

    public boolean isSortByRequestingProcedureIdsEnabled() {
        return Boolean.parseBoolean(getPath(PreferenceSchema.SORT_BY_REQUESTING_PROCEDURE_IDS));
    }

    /** Whether retrieving an offline study from the archive asks the user first. */
    public boolean isOfflineRetrievalConfirmationEnabled() {
        return Boolean.parseBoolean(getPath(PreferenceSchema.OFFLINE_RETRIEVAL_CONFIRMATION));
    }

    public LanguageType getLanguage() {
        return LanguageType.lookup(getPath(PreferenceSchema.LANGUAGE));
    }

    public AnatomicalOrientation getAnatomicalOrientation() {
        try {
            return AnatomicalOrientation.valueOf(getPath(PreferenceSchema.ANATOMICAL_ORIENTATION));
        } catch (IllegalArgumentException e) {
            return AnatomicalOrientation.valueOf(schema.getDefault(PreferenceSchema.ANATOMICAL_ORIENTATION));
        }
    }

    public String getDefaultMeasurementUnit() {
        return getPath(PreferenceSchema.MEASUREMENT_UNIT);
    }

    public String getDefaultAreaUnit() {
        return getPath(PreferenceSchema.MEASUREMENT_AREA_UNIT);
    }

    public String getDefaultVolumeUnit() {
        return getPath(PreferenceSchema.MEASUREMENT_VOLUME_UNIT);
    }

    public int getDefaultMeasurementPrecision() {
        return getInt(PreferenceSchema.MEASUREMENT_PRECISION);
    }

    // ---- window bounds ----

    private static String boundsKey(Window window) {
        String name = window.getName();
        return name == null || name.isEmpty() ? window.getClass().getSimpleName() : name;
    }

    /** Stores the position and size of the window. */
    public void saveBounds(Window window) {
        Rectangle bounds = window.getBounds();
        localNode("WindowBounds").put(boundsKey(window), bounds.x + "," + bounds.y + "," + bounds.width + "," + bounds.height);
    }

    /** Gives the window the position and size stored for it, if any. */
    public void restoreBounds(Window window) {
        String value = localNode("WindowBounds").get(boundsKey(window), null);
        if (value == null) {
            return;
        }
        String[] parts = value.split(",");
        try {
            window.setBounds(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                    Integer.parseInt(parts[3]));
        } catch (RuntimeException e) {
            ViewerLog.warn("Ignoring invalid stored bounds " + value + " of " + boundsKey(window));
        }
    }

    // ---- saving ----

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /** Saves the preferences if they changed since the last save. */
    public void save() throws BackingStoreException {
        if (modified) {
            flushAll();
        }
    }

    /** Writes the preferences to the local store and to the roaming profile. */
    public synchronized void flushAll() throws BackingStoreException {
        if (destroyed) {
            return;
        }
        root.flush();
        if (backingStore != null) {
            backingStore.store(nodeName, getRoamingValues());
        }
        modified = false;
    }

    /**
     * Fills in, for every preference the user has no value for, the value of the user's templates
     * (group before global), the site's control file, or the schema's default; then saves.
     */
    public void mergeAndFlush() {
        Map<String, String> merged = new LinkedHashMap<>(schema.getDefaults());
        merged.putAll(siteTemplate);
        if (backingStore != null) {
            mergeTemplate(merged, SharedTemplateKeys.GLOBAL);
            mergeTemplate(merged, SharedTemplateKeys.GROUP);
        }
        Map<String, String> current;
        try {
            current = getAllValues();
        } catch (BackingStoreException e) {
            ViewerLog.error("Unable to read the preferences of " + username + "; not merging the templates.", e);
            return;
        }
        for (Map.Entry<String, String> entry : merged.entrySet()) {
            if (!current.containsKey(entry.getKey()) && entry.getValue() != null) {
                putPath(entry.getKey(), entry.getValue());
                modified = true;
            }
        }
        try {
            flushAll();
        } catch (BackingStoreException e) {
            ViewerLog.error("Unable to save the merged preferences of " + username, e);
        }
    }

    private void mergeTemplate(Map<String, String> merged, SharedTemplateKeys key) {
        Object provider = sharedTemplates.get(key);
        if (!(provider instanceof TemplateProvider)) {
            return;
        }
        try {
            // A template only supplies preferences the schema or a feature has registered.
            for (Map.Entry<String, String> entry : ((TemplateProvider) provider).getTemplateValues(backingStore).entrySet()) {
                if (PreferenceMetadata.isRegistered(entry.getKey())) {
                    merged.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (BackingStoreException e) {
            ViewerLog.warn("Unable to read the " + key + " preference template: " + e.getMessage());
        }
    }

    /** The values that roam with the user's profile: all but those registered as local. */
    private Map<String, String> getRoamingValues() throws BackingStoreException {
        Map<String, String> values = getAllValues();
        values.keySet().removeIf(PreferenceMetadata::isLocal);
        return values;
    }

    /** Every value of the user, by full path below the user's root. */
    private Map<String, String> getAllValues() throws BackingStoreException {
        Map<String, String> values = new TreeMap<>();
        collect(root, "", values);
        return values;
    }

    private static void collect(Preferences node, String prefix, Map<String, String> values) throws BackingStoreException {
        for (String key : node.keys()) {
            values.put(prefix + key, node.get(key, ""));
        }
        for (String child : node.childrenNames()) {
            collect(node.node(child), prefix + child + "/", values);
        }
    }

    /** Writes the preferences as an XML document (the whole tree, or only the root's own values). */
    public void write(boolean subtree, OutputStream out) throws IOException {
        try {
            if (subtree) {
                root.exportSubtree(out);
            } else {
                root.exportNode(out);
            }
        } catch (BackingStoreException e) {
            throw new IOException("Unable to read the preferences of " + username, e);
        }
    }

    public String toDebugString() {
        StringBuilder text = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : getAllValues().entrySet()) {
                text.append("        ").append(entry.getKey()).append(" = ").append(entry.getValue()).append("\r\n");
            }
        } catch (BackingStoreException e) {
            ViewerLog.warn("Unable to read the preferences of " + username + ": " + e.getMessage());
        }
        return text.toString();
    }

    /** Stops watching for changes; the preferences are not saved any more. */
    public synchronized void destroy() {
        destroyed = true;
        cancelFlushTasks(this);
        for (Preferences node : watchedNodes) {
            try {
                node.removePreferenceChangeListener(changeListener);
            } catch (IllegalStateException | IllegalArgumentException e) {
                // the node was removed, or the listener already went with it
            }
        }
        watchedNodes.clear();
    }

    /** The preferences of one logical modality. */
    public final class ModalityPreferences {

        private final String path;

        ModalityPreferences(String path) {
            this.path = path;
        }

        public PreferenceNodeManager getPreferenceNode() {
            return getNode(path);
        }

        public LayoutPreferences getLayoutPreferences() {
            return new LayoutPreferences(path + "/Layout");
        }
    }

    /** The layout preferences of one logical modality: the grid its views are laid out in. */
    public final class LayoutPreferences {

        private final String path;

        LayoutPreferences(String path) {
            this.path = path;
        }

        /** The grid, stored as rows x columns (such as "2x2"); 1x1 when none is stored. */
        public Grid getGrid() {
            String value = localNode(path).get("Grid", "1x1");
            String[] parts = value.toLowerCase().split("x");
            try {
                return new Grid(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            } catch (RuntimeException e) {
                return new Grid(1, 1);
            }
        }
    }
}
