package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.UserPreferencesController;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.gui.PreferencePane;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * The "Presentation States" page of the user preferences dialog (PresentationPreferenceProvider,
 * given by the presentation feature) stores the auto-save choice where the session's presentation
 * state reads it; with it on, a window that is reset saves nothing when the display was left as
 * shown, and File > Close all closes the windows and saves a changed display as presentation
 * states to the archive stand-in.
 */
class PresentationPreferenceProviderTest {

    @Test
    void autoSaveChosenInThePreferencesSavesAChangedDisplayWhenTheWindowIsReset() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewerSession session = viewer.getSession();
        PresentationSessionState state = session.getFeatureSessionState(PresentationSessionState.class);
        assertFalse(state.isAutoSaveEnabled(), "auto save is off by default");
        Path stored = viewer.getData().resolve("records/stored.log");
        try {
            choose(session, true);
            assertTrue(state.isAutoSaveEnabled(), "auto save on");
            assertTrue(state.isAutoSaveEnabledForUser(), "comparison studies too");

            // Left as shown: nothing to save.
            int before = RunningViewer.lines(stored).size();
            ViewingFrame unchanged = viewer.openOrder("P1001", "A1001");
            RunningViewer.awaitPrior(unchanged, "A0901");
            reset(unchanged);
            Thread.sleep(500);
            assertEquals(before, RunningViewer.lines(stored).size(), "nothing saved for a display left as shown: " + RunningViewer.lines(stored));

            // Inverted: saved when File > Close all closes the window (with the states of the
            // other studies the window shows, such as the patient's prior).
            ViewingFrame changed = viewer.openOrder("P1001", "A1001");
            RunningViewer.awaitPrior(changed, "A0901");
            RunningViewer.onEventThread(() -> {
                changed.getAction("INVERT").actionPerformed(new ActionEvent(changed, ActionEvent.ACTION_PERFORMED, "INVERT"));
                changed.getAction("CLOSE-ALL").actionPerformed(new ActionEvent(changed, ActionEvent.ACTION_PERFORMED, "CLOSE-ALL"));
                return null;
            });
            RunningViewer.waitFor(() -> !changed.isDisplayable(), "the window closed by Close all");
            RunningViewer.waitFor(() -> RunningViewer.lines(stored).size() > before, "the changed display saved to the archive");
            Thread.sleep(500);
            boolean inverted = false;
            for (String line : RunningViewer.lines(stored).subList(before, RunningViewer.lines(stored).size())) {
                String uid = line.replaceAll(".*sopInstanceUid=(\\S+).*", "$1");
                inverted |= new String(Files.readAllBytes(viewer.getData().resolve("dicom/stored/" + uid + ".dcm")),
                        StandardCharsets.ISO_8859_1).contains("INVERSE");
            }
            assertTrue(inverted, "a saved state shows the display inverted");
        } finally {
            choose(session, false);
        }
        assertFalse(state.isAutoSaveEnabled(), "auto save off again");
    }

    /** Empties the window, as the worklist does before it loads it again. */
    private static void reset(ViewingFrame frame) throws Exception {
        RunningViewer.onEventThread(() -> {
            frame.getLoadLifetimeManager().resetLoad();
            return null;
        });
    }

    /** Ticks or clears auto save (and its comparison box) on the page, then saves the dialog. */
    private static void choose(ViewerSession session, boolean autoSave) throws Exception {
        RunningViewer.onEventThread(() -> {
            UserPreferencesController controller = new UserPreferencesController(session);
            PreferencePane page = null;
            for (PreferencePane pane : controller.getPanes()) {
                if (PresentationPreferenceProvider.PRESENTATION_STATES_TITLE.equals(pane.getName())) {
                    page = pane;
                }
            }
            assertNotNull(page, "presentation states page in the user preferences");
            page.init();
            PresentationPreferencesPanel panel = (PresentationPreferencesPanel) page.getComponent();
            assertTrue(panel.getAutoSaveCheckBox().isEnabled(), "the user may auto save");
            panel.getAutoSaveCheckBox().setSelected(autoSave);
            panel.getAutoSaveComparisonCheckBox().setSelected(autoSave);
            controller.save();
            return null;
        });
    }
}
