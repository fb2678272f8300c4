package MelvaVo;

import ReportViewerLibrary.Export.ExportConfiguration;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.controlfile.ControlFile;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the auxiliary windows a session opens beside its viewing frames (report and document
 * windows), closing them when the frames no longer show an order or the session closes, and
 * gives the report export configuration of the session's control file.
 */
public class WindowBroker {
    /** The control-file section and keys of the report export configuration. */
    static final String SECTION = "MelvaVo";
    static final String EXPORTER_KEY = "ReportExporter";
    static final String EXPORT_TITLE_KEY = "ReportExportTitle";
    static final String DEFAULT_EXPORTER = "RemoteExporter";

    private final ViewerSession session;
    private final List<Window> windows = new ArrayList<>();

    public WindowBroker(ViewerSession session) {
        this.session = session;
    }

    /** Adds a window the session opened; it closes with the others. */
    public synchronized void register(Window window) {
        if (!windows.contains(window)) {
            windows.add(window);
        }
    }

    public synchronized List<Window> getWindows() {
        return new ArrayList<>(windows);
    }

    /** Closes the auxiliary windows of the orders shown; called when no frame shows an order. */
    public void reset() {
        closeAll();
    }

    /** Closes and forgets every window. */
    public void closeAll() {
        List<Window> open;
        synchronized (this) {
            open = new ArrayList<>(windows);
            windows.clear();
        }
        for (Window window : open) {
            window.dispose();
        }
    }

    /** How reports are exported, from the control file; the server exporter when unset. */
    public ExportConfiguration getExportConfiguration() {
        ControlFile controlFile = session.getControlFile();
        if (controlFile == null) {
            return new ExportConfiguration(DEFAULT_EXPORTER, null);
        }
        return new ExportConfiguration(controlFile.GetStringValue(SECTION, EXPORTER_KEY, DEFAULT_EXPORTER),
                controlFile.GetStringValue(SECTION, EXPORT_TITLE_KEY, null));
    }
}
