/*
 * Drives the menu of a running viewer from the test thread. It stores two presentation states of
 * order A1001, opens the order, and waits until the window's controller lists states for the
 * study. It then opens the menu, clicks items, and reads the first shown pane's image view. Every
 * Swing read or click goes through RunningViewer.onEventThread, and every wait on background work
 * goes through waitFor. The helpers open and item find the menu and its radio items by text. The
 * 2x2 part runs only after the first state has been cleared.
 */
package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.ChangeLayoutHandler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * The "Presentation States" menu of a viewing window lists the presentation states found
 * for the active view's study, each under its label and time; choosing one fetches it from the
 * archive stand-in and applies it to the views of that study (here: inverted, window 400/40, or
 * the second state's window 1500), and "Clear" takes it off again, also in a 2x2 layout with
 * empty panes.
 */
class PresentationMenuTest {

    @Test
    void presentationStateChosenInTheMenuIsAppliedAndCleared() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        assertTrue(ArchivePresentationStates.storeA1001(viewer.getSession()), "archive took the presentation state");
        // The second state is the first one's dump under new series and instance UIDs, with three
        // swaps: series time 09:00 to 10:15, label "Head window" to "Wide window", and every "DS
        // [400]" to "DS [1500]". These give the "10:15 AM WIDE WINDOW" item and the width of 1500
        // checked further down.
        assertTrue(ArchivePresentationStates.storeA1001(viewer.getSession(), "2.25.4040001", "2.25.4040002",
                "(0008,0031) TM [090000]", "(0008,0031) TM [101500]", "Head window", "Wide window",
                "DS [400]", "DS [1500]"), "archive took the second presentation state");
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        // The matched layout places the prior A0901 beside the order once the patient's orders are in.
        RunningViewer.awaitPrior(frame, "A0901");
        // The controller is taken from the Swing frame, so it is read on the event thread.
        PresentationViewingFrameController controller = RunningViewer.onEventThread(
                () -> PresentationFrameExtender.getController(frame));
        RunningViewer.waitFor(() -> shownPane(frame) != null, "a view showing a series");
        // The menu lists what the controller holds for the study, so opening it before the archive
        // search returns would find no state items.
        RunningViewer.waitFor(() -> !controller.getPresentationsFor(ArchivePresentationStates.STUDY_UID).isEmpty(),
                "the presentation state of the study");
        ViewPane pane = shownPane(frame);
        // Inversion is read from image view 0 of the first shown pane only.
        assertFalse(inverted(pane), "shown as stored");

        List<JMenuItem> items = open(frame);
        JRadioButtonMenuItem state = stateItem(items);
        assertFalse(state.isSelected());
        assertTrue(items.stream().anyMatch(item -> item instanceof JMenu), "the Apply submenu");
        // Clear is the last item, and it stays disabled while no state is applied to the views.
        assertFalse(items.get(items.size() - 1).isEnabled(), "nothing to clear yet");

        // The click only starts the apply; fetching and applying finish later, so the test waits
        // on isApplied before reading the view.
        RunningViewer.onEventThread(() -> {
            state.doClick();
            return null;
        });
        RunningViewer.waitFor(() -> controller.isApplied(pane), "the presentation state applied");
        assertTrue(inverted(pane), "inverted by the presentation state");
        // A width of 400 is the window value stored in the first state's dump.
        assertEquals(400.0, RunningViewer.onEventThread(() -> pane.getImageView(0).getZoomModel().getWindowLevel().getWidth()));

        items = open(frame);
        // Reopening re-runs the menu listeners, so the items show the applied state; the ticked
        // one ends in " SMITH^ANN".
        assertTrue(items.stream().anyMatch(item -> item.isSelected() && item.getText().endsWith(" SMITH^ANN")),
                "the applied state is ticked, under its content label");
        JMenuItem clear = items.get(items.size() - 1);
        assertTrue(clear.isEnabled());
        RunningViewer.onEventThread(() -> {
            clear.doClick();
            return null;
        });
        // Checked with no wait, so Clear must take the state off during the click itself.
        assertFalse(controller.isApplied(pane), "cleared");
        assertFalse(inverted(pane), "shown as stored again");

        // The second state, in a 2x2 layout (empty panes): its own item, its own window, and Clear.
        RunningViewer.onEventThread(() -> {
            // The grid is switched through ChangeLayoutHandler on the event thread, as a layout
            // action of the frame would do.
            new ChangeLayoutHandler(frame, new Grid(2, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> shownPane(frame) != null, "a view showing a series in the 2x2 layout");
        // The 2x2 layout may show the series in a different pane, so the pane is looked up again
        // rather than reusing pane.
        ViewPane shown = shownPane(frame);
        JRadioButtonMenuItem wide = item(open(frame), "10:15 AM WIDE WINDOW");
        RunningViewer.onEventThread(() -> {
            wide.doClick();
            return null;
        });
        RunningViewer.waitFor(() -> controller.isApplied(shown), "the second presentation state applied");
        // A width of 1500 comes from the "DS [1500]" swap, which tells the second state apart from
        // the first (400).
        assertEquals(1500.0, RunningViewer.onEventThread(() -> shown.getImageView(0).getZoomModel().getWindowLevel().getWidth()));
        items = open(frame);
        JMenuItem clearAgain = items.get(items.size() - 1);
        RunningViewer.onEventThread(() -> {
            clearAgain.doClick();
            return null;
        });
        assertFalse(controller.isApplied(shown), "cleared in the 2x2 layout");
    }

    /** The item of the archive's presentation state (series description "IMS PRESENTATION: Head window"). */
    private static JRadioButtonMenuItem stateItem(List<JMenuItem> items) {
        // Item texts end in the series time in 12-hour form and the description in upper case:
        // 09:00:00 with "Head window" gives "9:00 AM HEAD WINDOW".
        return item(items, "9:00 AM HEAD WINDOW");
    }

    /**
     * Items are matched on their ending, because their text starts with other content. When no
     * item matches, the failure message lists every item text.
     */
    private static JRadioButtonMenuItem item(List<JMenuItem> items, String end) {
        for (JMenuItem item : items) {
            if (item instanceof JRadioButtonMenuItem && item.getText().endsWith(end)) {
                return (JRadioButtonMenuItem) item;
            }
        }
        throw new AssertionError("no " + end + " item in the menu: " + items.stream().map(JMenuItem::getText).toList());
    }

    /** Opens the menu as the menu bar does, and gives its items. */
    private static List<JMenuItem> open(ViewingFrame frame) throws Exception {
        // Finds the menu by comparing each bar title with the title of a fresh
        // PresentationMenuFactory.createMenu(null), so no title is written here. It then fires
        // menuSelected on each listener, as the bar does when the menu opens, so the items are
        // filled in before they are read.
        return RunningViewer.onEventThread(() -> {
            JMenuBar bar = frame.getJMenuBar();
            JMenu menu = null;
            for (int i = 0; i < bar.getMenuCount(); i++) {
                if (PresentationMenuFactory.createMenu(null).getText().equals(bar.getMenu(i).getText())) {
                    menu = bar.getMenu(i);
                }
            }
            assertNotNull(menu, "presentation states menu");
            for (MenuListener listener : menu.getMenuListeners()) {
                listener.menuSelected(new MenuEvent(menu));
            }
            List<JMenuItem> items = new ArrayList<>();
            for (Component item : menu.getMenuComponents()) {
                items.add((JMenuItem) item);
            }
            return items;
        });
    }

    private static boolean inverted(ViewPane pane) throws Exception {
        return RunningViewer.onEventThread(() -> pane.getImageView(0).isInverted());
    }

    /**
     * Gives null while no pane shows a series, which is what the waitFor conditions poll on.
     */
    private static ViewPane shownPane(ViewingFrame frame) {
        return RunningViewer.shownPanes(frame).stream().findFirst().orElse(null);
    }
}
