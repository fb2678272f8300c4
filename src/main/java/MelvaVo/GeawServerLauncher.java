package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Runs the GE AW server program with one command for the active image: a tool command or
 * "geawserver-show" opens (or shows) the patient's session there, "geawserver-close" closes it,
 * "geawserver-exit" ends every session. The command line is the program, the command, then the
 * patient ID, study and series instance UIDs.
 */
class GeawServerLauncher {
    private final GeawServerCatalog catalog;
    private final Set<String> openSessions = new LinkedHashSet<>();

    GeawServerLauncher(GeawServerCatalog catalog) {
        this.catalog = catalog;
    }

    synchronized boolean hasOpenSession(String patientId) {
        return patientId != null && openSessions.contains(patientId);
    }

    synchronized int getOpenSessionCount() {
        return openSessions.size();
    }

    /**
     * Runs the command for the image active in the frame. An empty command does nothing. The
     * icon is the caller's program icon; failures are shown with the standard error icon.
     */
    void launch(GeawServerCatalog catalog, String command, ViewingFrame frame, Icon icon) {
        if (command == null || command.isEmpty()) {
            return;
        }
        String program = catalog.getApplicationPath();
        if (program == null) {
            showError(frame, "No GE AW server program is configured.");
            return;
        }
        List<String> commandLine = new ArrayList<>(new SplitQuoted('"').split(program));
        commandLine.add(command);
        String patientId = null;
        SeriesView active = frame == null ? null : frame.getActiveSeriesView();
        if (active != null && active.getDataset() != null && active.getDataset().getSeriesHeader() != null) {
            SeriesHeader header = active.getDataset().getSeriesHeader();
            patientId = header.getPatientId();
            commandLine.add(patientId);
            commandLine.add(header.getStudyInstanceUid());
            commandLine.add(active.getDataset().getSeriesInstanceUid());
        }
        try {
            ViewerLog.info("GE AW: running " + commandLine);
            new ProcessBuilder(commandLine).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
        } catch (IOException e) {
            ViewerLog.error("GE AW: cannot run " + commandLine, e);
            showError(frame, "Cannot start the GE AW server program: " + e.getMessage());
            return;
        }
        updateSessions(command, patientId);
        this.catalog.fireCatalogChanged();
    }

    private synchronized void updateSessions(String command, String patientId) {
        if (GeawServerTool.EXIT_COMMAND.equals(command)) {
            openSessions.clear();
        } else if (GeawServerTool.CLOSE_COMMAND.equals(command)) {
            openSessions.remove(patientId);
        } else if (!GeawServerTool.HIDE_COMMAND.equals(command) && patientId != null) {
            openSessions.add(patientId);
        }
    }

    private static void showError(ViewingFrame frame, String message) {
        SwingUtilities.invokeLater(() -> MultiMonitorOptionDialog.showMessageDialog(frame, message, "GE AW", JOptionPane.ERROR_MESSAGE));
    }
}
