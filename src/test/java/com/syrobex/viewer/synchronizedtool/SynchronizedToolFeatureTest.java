package com.syrobex.viewer.synchronizedtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.window.RunningViewer.shownPanes;

import MelvaVo.ChangeLayoutHandler;
import MelvaVo.LinkedModeController;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import java.awt.event.ActionEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * J45: with two views of a study selected together and "zoom all related images" / "invert all
 * images" chosen, the window's ZOOM-100 and INVERT commands on the active view are replayed on the
 * other selected view (SynchronizedToolFeature's zoom and invert extenders).
 */
class SynchronizedToolFeatureTest {

    @Test
    void zoomAndInvertOfTheActiveViewReachTheLinkedView() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 1, "a view showing a series");
        // The series layout menu's 1x2 item: the study's two series side by side.
        RunningViewer.onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(1, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 2, "two views showing series");
        List<ViewPane> panes = shownPanes(frame);
        ViewPane active = RunningViewer.onEventThread(() -> frame.getViewingArea().getActivePane());
        ViewPane other = panes.get(0) == active ? panes.get(1) : panes.get(0);

        RunningViewer.onEventThread(() -> {
            // Both views start zoomed in; the selection links them.
            for (ViewPane pane : panes) {
                pane.getImageView(0).setZoom(3.0);
            }
            LinkedModeController selection = SynchronizedToolFeature.getLinkedModeController(frame);
            selection.toggleMultipleSelection(active);
            selection.toggleMultipleSelection(other);
            for (SynchronizedToolExtender<?> extender
                    : SynchronizedToolFeature.getSynchronizedToolController(frame).getSynchronizedToolExtenders()) {
                if (extender instanceof SynchronizedZoomExtender || extender instanceof InvertSynchronizedExtender) {
                    extender.getLinkedAction().actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
                }
            }
            command(frame, "ZOOM-100");
            command(frame, "INVERT");
            return null;
        });

        assertEquals(1.0, zoom(active), "the active view zoomed to 100%");
        assertEquals(1.0, zoom(other), "the linked view follows the zoom");
        assertTrue(inverted(active), "the active view inverted");
        assertTrue(inverted(other), "the linked view follows the invert");

        // Single mode again: the other view keeps its own display.
        RunningViewer.onEventThread(() -> {
            for (SynchronizedToolExtender<?> extender
                    : SynchronizedToolFeature.getSynchronizedToolController(frame).getSynchronizedToolExtenders()) {
                if (extender instanceof InvertSynchronizedExtender) {
                    extender.getSingleAction().actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ""));
                }
            }
            command(frame, "INVERT");
            return null;
        });
        assertFalse(inverted(active));
        assertTrue(inverted(other), "not linked any more");
    }

    private static void command(ViewingFrame frame, String command) {
        frame.getAction(command).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
    }

    private static double zoom(ViewPane pane) throws Exception {
        return RunningViewer.onEventThread(() -> pane.getImageView(0).getZoomModel().getZoom());
    }

    private static boolean inverted(ViewPane pane) throws Exception {
        return RunningViewer.onEventThread(() -> pane.getImageView(0).isInverted());
    }
}
