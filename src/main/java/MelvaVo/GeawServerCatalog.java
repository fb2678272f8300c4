/*
 * The constructor starts a daemon thread that runs load once. load sets applicationPath, then
 * tools, and then, on the Swing event thread, notifies the tools-loaded listeners before the
 * catalog listeners. Until load ends, getTools is empty and isReady is false. GeawServerLauncher
 * calls fireCatalogChanged after every successful start. This lets the menus refresh their session
 * state. Both listener lists are copy-on-write, so listeners can be added or removed from any
 * thread while a notification runs.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GE AW server tools of a session, read in the background from the control file's
 * [InteleViewer3rdParty] section: {@code GeAw-ApplicationPath} names the GE AW server program and
 * {@code GeAw-Tools} lists the tools as {@code command:label:MOD1,MOD2} entries separated by ';'.
 */
class GeawServerCatalog {
    static final String SECTION = "InteleViewer3rdParty";
    static final String PATH_KEY = "GeAw-ApplicationPath";
    static final String TOOLS_KEY = "GeAw-Tools";

    private final ViewerSession session;
    private final GeawServerLauncher launcher;
    private final List<GeawCatalogListener> catalogListeners = new CopyOnWriteArrayList<>();
    private final List<GeawToolsLoadedListener> toolsLoadedListeners = new CopyOnWriteArrayList<>();
    /**
     * Null means the tools are not loaded yet. isToolListLoaded depends on this. Because load
     * writes applicationPath before tools, a reader that sees tools set also sees the path.
     */
    private volatile List<GeawServerTool> tools;
    private volatile String applicationPath;

    GeawServerCatalog(ViewerSession session) {
        this.session = session;
        this.launcher = new GeawServerLauncher(this);
        Thread loader = new Thread(this::load, "GE AW tool catalog");
        loader.setDaemon(true);
        loader.start();
    }

    GeawServerLauncher getLauncher() {
        return launcher;
    }

    /** The GE AW server program, or null when none is configured. */
    String getApplicationPath() {
        return applicationPath;
    }

    boolean isToolListLoaded() {
        return tools != null;
    }

    /** Ready once the tools are loaded and a server program is configured. */
    boolean isReady() {
        return isToolListLoaded() && applicationPath != null;
    }

    /** A copy of the loaded tools, empty before they are loaded. */
    List<GeawServerTool> getTools() {
        List<GeawServerTool> loaded = tools;
        // Callers get their own list, so changing it never touches the catalog.
        return loaded == null ? new ArrayList<>() : new ArrayList<>(loaded);
    }

    void addCatalogListener(GeawCatalogListener listener) {
        catalogListeners.add(listener);
    }

    void removeCatalogListener(GeawCatalogListener listener) {
        catalogListeners.remove(listener);
    }

    void addToolsLoadedListener(GeawToolsLoadedListener listener) {
        toolsLoadedListeners.add(listener);
    }

    void removeToolsLoadedListener(GeawToolsLoadedListener listener) {
        toolsLoadedListeners.remove(listener);
    }

    void fireCatalogChanged() {
        // Listeners run on the event thread, so they may update Swing components directly.
        javax.swing.SwingUtilities.invokeLater(() -> catalogListeners.forEach(GeawCatalogListener::catalogChanged));
    }

    private void load() {
        String path = session.getControlFile().GetStringValue(SECTION, PATH_KEY, "");
        // A missing, empty or blank value leaves no server program, which keeps isReady false.
        applicationPath = path == null || path.trim().isEmpty() ? null : path.trim();
        tools = parseTools(session.getControlFile().GetStringValue(SECTION, TOOLS_KEY, ""));
        DebugManager.getDefault().printTrace("GE AW: " + tools.size() + " tools loaded, server program " + applicationPath);
        // Both groups of listeners run in one event-thread task, and the tools-loaded listeners
        // always run first.
        javax.swing.SwingUtilities.invokeLater(() -> {
            toolsLoadedListeners.forEach(GeawToolsLoadedListener::toolsLoaded);
            catalogListeners.forEach(GeawCatalogListener::catalogChanged);
        });
    }

    static List<GeawServerTool> parseTools(String text) {
        List<GeawServerTool> parsed = new ArrayList<>();
        if (text == null) {
            return parsed;
        }
        for (String entry : text.split(";")) {
            // The limit of 3 keeps any further colons in the modality part. For example,
            // "vv:Volume Viewer:CT,MR" gives command vv, label "Volume Viewer" and modalities CT
            // and MR. A bare "vv" is skipped, and "vv:Volume Viewer" gets no modalities.
            String[] parts = entry.trim().split(":", 3);
            if (parts.length < 2 || parts[0].trim().isEmpty()) {
                continue;
            }
            ImmutableList.Builder<Modality> modalities = ImmutableList.builder();
            if (parts.length == 3) {
                for (String modality : parts[2].split(",")) {
                    if (!modality.trim().isEmpty()) {
                        modalities.add(Modality.getInstance(modality.trim()));
                    }
                }
            }
            String label = parts[1].trim();
            // The trimmed label is passed as both the second and the third constructor argument.
            parsed.add(new GeawServerTool(parts[0].trim(), label, label, modalities.build()));
        }
        return parsed;
    }
}
