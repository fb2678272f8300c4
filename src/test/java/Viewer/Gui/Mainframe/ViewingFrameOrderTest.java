package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Preferences.PreferencesRoot;

import MelvaVo.ShortcutKeyCollector;

import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.viewer.thumbnails.ThumbnailPanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens an order of the stand-in archive in the started program: one new viewing window shows the
 * order's study (its first series) in its pane and its series in the thumbnail strip, and goes to
 * full screen and back, laid out anew each time.
 */
class ViewingFrameOrderTest {

    @Test
    void orderOpensInNewWindowShowingItsStudyAndTogglesFullScreen() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        Set<ViewingFrame> before = RunningViewer.onEventThread(() -> new HashSet<>(viewer.getSession().getMainframes()));
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        Set<ViewingFrame> opened = RunningViewer.onEventThread(() -> new HashSet<>(viewer.getSession().getMainframes()));
        opened.removeAll(before);
        assertEquals(Set.of(frame), opened);

        assertEquals(FrameType.VIEWER, frame.getFrameType());
        assertTrue(RunningViewer.onEventThread(frame::isShowing));
        SeriesView pane = RunningViewer.onEventThread(() -> frame.getViewingArea().getCurrentPane());
        assertEquals("2.25.70571912114256665541492108750107835126", pane.getSeries().getStudy().getStudyInstanceUid());
        // Its first series by series number, whichever series' load ended first.
        assertEquals("1", pane.getSeries().getSeriesNumber());
        assertTrue(RunningViewer.onEventThread(() -> pane.getImageView().getSliceState().isValid()));
        // ann has THUMBNAILS: the strip lists the series of the study, named as the series are.
        ThumbnailPanel strip = ThumbnailPanel.forFrame(frame);
        assertEquals(pane.getSeries().getStudy(), RunningViewer.onEventThread(strip::getStudy));
        Set<String> labels = RunningViewer.onEventThread(() -> {
            Set<String> texts = new HashSet<>();
            for (Component label : strip.getComponents()) {
                if (label instanceof JLabel) {
                    texts.add(((JLabel) label).getText());
                }
            }
            return texts;
        });
        assertEquals(pane.getSeries().getStudy().getSeries().size(), labels.size());
        assertTrue(labels.stream().anyMatch(label -> label.startsWith("CT 1 AXIAL 5MM (")), labels.toString());
        // The general settings ("MonitorCount" = "1") are no shortcuts, so no conflict is reported.
        PreferencesRoot preferences = viewer.getSession().getUserPreferences();
        assertFalse(ShortcutKeysConflictUtils.getShortcutKeysConflicts("", ShortcutKeyCollector.collect(
                preferences.getGeneralPreferences(), preferences.getShortcutPreferences())).isPresent());

        Rectangle normal = new Rectangle(100, 100, 600, 400);
        Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        RunningViewer.onEventThread(() -> {
            frame.setBounds(normal);
            return null;
        });
        RunningViewer.waitFor(() -> normal.equals(frame.getBounds()), "the window at its normal bounds");
        assertTrue(RunningViewer.onEventThread(() -> {
            frame.toggleFullScreen();
            return frame.isValid();
        }));
        assertTrue(RunningViewer.onEventThread(frame::isFullScreenActive));
        RunningViewer.waitFor(() -> screen.equals(frame.getBounds()), "the window covering the screen");
        RunningViewer.onEventThread(() -> {
            frame.toggleFullScreen();
            return null;
        });
        assertFalse(RunningViewer.onEventThread(frame::isFullScreenActive));
        RunningViewer.waitFor(() -> normal.equals(frame.getBounds()), "the window back at its normal bounds");
    }
}
