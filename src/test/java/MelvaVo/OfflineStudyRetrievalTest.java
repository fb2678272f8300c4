package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.ImageAvailabilityStatus;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;

import java.awt.Color;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens order A3003 of the stand-in archive, whose series carry the root of off-line studies, in
 * the started program: the window's offline-study extender (from ViewerPanelFeature) records the
 * study found; once the study shows as off line, its study panel asks to retrieve it and, on
 * Yes, asks the archive to bring it back and shows the retrieval status.
 */
class OfflineStudyRetrievalTest {

    @Test
    void foundOfflineStudyIsRetrievedFromTheArchiveOnConfirmation() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P3003", "A3003");
        String study = RunningViewer.OFFLINE_STUDY;
        assertNotNull(frame.getViewingAreaContext().getOfflineStudyInfos().getStudyInfo(study));

        MinimalOfflineStudyFrameExtender extender = RunningViewer.onEventThread(
                () -> frame.getFrameExtenderList().getExtender(MinimalOfflineStudyFrameExtender.class));
        assertNotNull(extender);
        RunningViewer.onEventThread(() -> {
            frame.getViewingAreaContext().getImageAvailabilityStatusManager2().setAvailabilityStatus(study, ImageAvailabilityStatus.OFFLINE);
            return null;
        });
        JPanel studyPanel = new JPanel();
        boolean[] added = new boolean[1];
        SwingUtilities.invokeLater(() -> added[0] = extender.extendStudyDescriptionExtensionPanelOnCreate(study, studyPanel,
                ScaleFactor.ONE, Color.BLACK));

        JOptionPane[] question = new JOptionPane[1];
        RunningViewer.waitFor(() -> (question[0] = showingOptionPane()) != null, "the retrieval question");
        SwingUtilities.invokeAndWait(() -> question[0].setValue(JOptionPane.YES_OPTION));

        Path retrievals = viewer.getData().resolve("records").resolve("retrievals.log");
        RunningViewer.waitFor(() -> read(retrievals).contains("studyUid=" + study + "\tknown=true"), "the archive asked for the study");
        assertTrue(added[0]);
        assertTrue(RunningViewer.onEventThread(() -> studyPanel.getComponentCount() == 1));
    }

    private static JOptionPane showingOptionPane() {
        try {
            return RunningViewer.onEventThread(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && MessageBundle
                            .getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title").equals(((JDialog) window).getTitle())) {
                        JOptionPane pane = find((JDialog) window);
                        if (pane != null) {
                            return pane;
                        }
                    }
                }
                return null;
            });
        } catch (Exception e) {
            return null;
        }
    }

    private static JOptionPane find(JDialog dialog) {
        for (java.awt.Component component : dialog.getContentPane().getComponents()) {
            if (component instanceof JOptionPane) {
                return (JOptionPane) component;
            }
        }
        return null;
    }

    private static String read(Path file) {
        try {
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
