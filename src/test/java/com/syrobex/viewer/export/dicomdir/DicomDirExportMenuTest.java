/*
 * Runs the DICOMDIR export from a viewing window of the started program. The order is opened, its
 * prior awaited and save-presentation clicked, then the session's presentation registry is polled
 * until the study holds a saved state, whose series UID is read. The export button is clicked
 * later on the event thread because its modal folder chooser would block; the test waits for a
 * showing window that contains a JFileChooser, sets a new subfolder and approves it. The dcmdump
 * output of the written DICOMDIR is polled until it names the CT series, then it is checked for a
 * PRESENTATION record and the saved series UID.
 */
package com.syrobex.viewer.export.dicomdir;

import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.presentation.PresentationSessionState;
import com.syrobex.viewer.presentation.StudyPresentation;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.launch.LaunchViewer;
import testsupport.window.RunningViewer;

/**
 * From a viewing window: after Save presentation state on order A1001, File › Export ›
 * "Export to DICOMDIR folder..." into a chosen folder writes a file-set whose DICOMDIR (read back
 * by dcmtk's dcmdump) holds the saved presentation state series beside the CT series.
 */
class DicomDirExportMenuTest {
    private static final String CT_STUDY = "2.25.70571912114256665541492108750107835126";
    private static final String CT_SERIES = "2.25.310254319720831477799821889859465764687";

    @TempDir
    Path folder;

    @Test
    void exportOfTheWindowHoldsItsSavedPresentationState() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        // The prior order must be loaded before the state is saved.
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        PresentationSessionState states = viewer.getSession().getFeatureSessionState(PresentationSessionState.class);
        AbstractButton save = LaunchViewer.button(frame, "save-presentation");
        // The callable returns null only because onEventThread expects a value.
        RunningViewer.onEventThread(() -> {
            save.doClick();
            return null;
        });
        RunningViewer.waitFor(() -> !states.getIdentities(CT_STUDY).isEmpty(), "the saved state kept for the study");
        // The wait above ensures the set is not empty, so get() has a value.
        String prSeries = states.getIdentities(CT_STUDY).stream().map(StudyPresentation::getSeriesInstanceUid).findFirst().get();

        AbstractButton export = LaunchViewer.button(frame, "Export to DICOMDIR folder...");
        // Later on the event thread, as the folder chooser it shows is modal.
        SwingUtilities.invokeLater(export::doClick);
        RunningViewer.waitFor(() -> chooser() != null, "the folder chooser");
        // The export subfolder does not exist yet; approving it in the chooser makes it the
        // target.
        File target = folder.resolve("export").toFile();
        RunningViewer.onEventThread(() -> {
            JFileChooser chooser = chooser();
            chooser.setSelectedFile(target);
            chooser.approveSelection();
            return null;
        });
        // dump returns an empty string until the file exists and dcmdump exits with 0, so a file
        // that is still partly written just makes the poll repeat.
        RunningViewer.waitFor(() -> dump(new File(target, "DICOMDIR")).contains("[" + CT_SERIES + "]"), "the DICOMDIR written");

        String dump = dump(new File(target, "DICOMDIR"));
        assertTrue(dump.contains("[PRESENTATION]"), dump);
        assertTrue(dump.contains("[" + prSeries + "]"), dump);
    }

    private static JFileChooser chooser() {
        // Only showing windows are searched, and the first one with a chooser wins; null means
        // none yet, which keeps waitFor polling.
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                List<JFileChooser> found = find(window);
                if (!found.isEmpty()) {
                    return found.get(0);
                }
            }
        }
        return null;
    }

    /**
     * A depth-first search that returns the first chooser in component order, or an empty list
     * when the tree has none.
     */
    private static List<JFileChooser> find(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof JFileChooser) {
                return List.of((JFileChooser) child);
            }
            List<JFileChooser> found = child instanceof Container ? find((Container) child) : List.of();
            if (!found.isEmpty()) {
                return found;
            }
        }
        return List.of();
    }

    /**
     * Gives an empty string for a missing file, a timeout, a non-zero exit or any exception. The
     * output is read to its end before waitFor, so the 30-second limit counts from the moment the
     * output closes.
     */
    private static String dump(File dicomDir) {
        if (!dicomDir.isFile()) {
            return "";
        }
        try {
            Process process = new ProcessBuilder("dcmdump", dicomDir.toString()).redirectErrorStream(true).start();
            String output = new String(process.getInputStream().readAllBytes());
            return process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 ? output : "";
        } catch (Exception e) {
            return "";
        }
    }
}
