package com.syrobex.viewer.synchronizedtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.window.RunningViewer.shownPanes;

import MelvaVo.ChangeLayoutHandler;
import MelvaVo.DropdownToolBarItem;
import MelvaVo.ProductInfo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * With two views of a study selected together (Ctrl+click) and "zoom all related images" /
 * "invert all images" chosen (right-click menu, invert mode drop-down), the right-click menu's Zoom
 * in, Invert and the Zoom and Linked pan mouse modes' drags on the active view are replayed on the
 * other selected view (SynchronizedToolFeature's zoom, pan and invert extenders).
 */
class SynchronizedToolFeatureTest {

    @Test
    void zoomAndInvertOfTheActiveViewReachTheLinkedView() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 1, "a view showing a series");
        // The series layout menu's 2x2 item: the study's two series side by side, the prior and an empty pane.
        RunningViewer.onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(2, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 2, "two views showing series");
        List<ViewPane> panes = shownPanes(frame);
        ViewPane active = RunningViewer.onEventThread(() -> frame.getViewingArea().getActivePane());
        ViewPane other = panes.get(0) == active ? panes.get(1) : panes.get(0);

        RunningViewer.onEventThread(() -> {
            // Both views start zoomed in; Ctrl+clicks on the two views select them together.
            for (ViewPane pane : panes) {
                pane.getImageView(0).setZoom(3.0);
            }
            ctrlClick(other);
            ctrlClick(active);
            // The linked modes, from the right-click menu and the invert mode drop-down; then the
            // right-click menu's Zoom in and Invert on the active view.
            item(frame.getPopupMenu(), "Zoom All Related Images").doClick(0);
            item(invertModes(frame.getContentPane()), "Invert All Images").doClick(0);
            item(frame.getPopupMenu(), "Zoom in").doClick(0);
            item(frame.getPopupMenu(), "Invert").doClick(0);
            return null;
        });

        assertEquals(3.75, zoom(active), 1e-9, "the active view zoomed in");
        assertEquals(3.75, zoom(other), 1e-9, "the linked view follows the zoom");
        assertTrue(inverted(active), "the active view inverted");
        assertTrue(inverted(other), "the linked view follows the invert");

        // The Zoom button's mouse mode: a drag 50 pixels up zooms in by 1.01^50; then Linked pan
        // from the menu: a drag moves the image. The linked view follows both.
        RunningViewer.onEventThread(() -> {
            frame.getAction(ProductInfo.ZOOM_COMMAND).actionPerformed(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ProductInfo.ZOOM_COMMAND));
            drag(active, 0, -50);
            item(frame.getPopupMenu(), "Linked pan").doClick(0);
            drag(active, 30, 20);
            return null;
        });
        assertEquals(3.75 * Math.pow(1.01, 50), zoom(active), 1e-9, "the drag zoomed the active view");
        assertEquals(3.75 * Math.pow(1.01, 50), zoom(other), 1e-9, "the linked view follows the drag zoom");
        for (ViewPane pane : List.of(active, other)) {
            assertEquals(new Point(30, 20), RunningViewer.onEventThread(() -> new Point(
                    pane.getImageView(0).getZoomModel().getPanX(), pane.getImageView(0).getZoomModel().getPanY())));
        }
        // The Zoom button again: the pan modes are unchecked and the status bar names the tool.
        RunningViewer.onEventThread(() -> {
            assertEquals("Pan", frame.getStatusBar().getMessage());
            frame.getAction(ProductInfo.ZOOM_COMMAND).actionPerformed(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, ProductInfo.ZOOM_COMMAND));
            assertFalse(item(frame.getPopupMenu(), "Pan").isSelected() || item(frame.getPopupMenu(), "Linked pan").isSelected());
            assertEquals("Zoom", frame.getStatusBar().getMessage());
            return null;
        });

        // Single mode again: the other view keeps its own display.
        RunningViewer.onEventThread(() -> {
            item(invertModes(frame.getContentPane()), "Invert Selected Image").doClick(0);
            item(frame.getPopupMenu(), "Invert").doClick(0);
            return null;
        });
        assertFalse(inverted(active));
        assertTrue(inverted(other), "not linked any more");
    }

    /** A press with Ctrl held on the view's first image. */
    static void ctrlClick(ViewPane pane) {
        ImageView view = pane.getImageView(0);
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
    }

    /** A left-button drag on the view's first image from (50, 100) by the offset. */
    private static void drag(ViewPane pane, int dx, int dy) {
        ImageView view = pane.getImageView(0);
        long now = System.currentTimeMillis();
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK,
                50, 100, 1, false, MouseEvent.BUTTON1));
        view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK,
                50 + dx, 100 + dy, 0, false, MouseEvent.NOBUTTON));
    }

    private static JMenuItem item(JPopupMenu menu, String text) {
        for (Component child : menu.getComponents()) {
            if (child instanceof JMenuItem && text.equals(((JMenuItem) child).getText())) {
                return (JMenuItem) child;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The menu of the toolbar's invert synchronization mode drop-down. */
    private static JPopupMenu invertModes(Container container) {
        for (Component child : container.getComponents()) {
            if (child instanceof DropdownToolBarItem
                    && "Invert Synchronization Mode".equals(((DropdownToolBarItem) child).getMenu().getLabel())) {
                return ((DropdownToolBarItem) child).getMenu();
            }
            JPopupMenu found = child instanceof Container ? invertModes((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static double zoom(ViewPane pane) throws Exception {
        return RunningViewer.onEventThread(() -> pane.getImageView(0).getZoomModel().getZoom());
    }

    private static boolean inverted(ViewPane pane) throws Exception {
        return RunningViewer.onEventThread(() -> pane.getImageView(0).isInverted());
    }
}
