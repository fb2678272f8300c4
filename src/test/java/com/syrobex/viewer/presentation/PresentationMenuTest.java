package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;

import java.awt.Component;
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
 * J40: the "Presentation States" menu of a viewing window lists the presentation states found
 * for the active view's study; choosing one fetches it from the archive stand-in and applies it
 * to the views of that study (here: inverted, window 400/40), and "Clear" takes it off again.
 */
class PresentationMenuTest {

    @Test
    void presentationStateChosenInTheMenuIsAppliedAndCleared() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        assertTrue(ArchivePresentationStates.storeA1001(viewer.getSession()), "archive took the presentation state");
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        PresentationViewingFrameController controller = RunningViewer.onEventThread(
                () -> PresentationFrameExtender.getController(frame));
        RunningViewer.waitFor(() -> shownPane(frame) != null, "a view showing a series");
        RunningViewer.waitFor(() -> !controller.getPresentationsFor(ArchivePresentationStates.STUDY_UID).isEmpty(),
                "the presentation state of the study");
        ViewPane pane = shownPane(frame);
        assertFalse(inverted(pane), "shown as stored");

        List<JMenuItem> items = open(frame);
        JRadioButtonMenuItem state = stateItem(items);
        assertFalse(state.isSelected());
        assertTrue(items.stream().anyMatch(item -> item instanceof JMenu), "the Apply submenu");
        assertFalse(items.get(items.size() - 1).isEnabled(), "nothing to clear yet");

        RunningViewer.onEventThread(() -> {
            state.doClick();
            return null;
        });
        RunningViewer.waitFor(() -> controller.isApplied(pane), "the presentation state applied");
        assertTrue(inverted(pane), "inverted by the presentation state");
        assertEquals(400.0, RunningViewer.onEventThread(() -> pane.getImageView(0).getZoomModel().getWindowLevel().getWidth()));

        items = open(frame);
        assertTrue(stateItem(items).isSelected(), "the applied state is ticked");
        JMenuItem clear = items.get(items.size() - 1);
        assertTrue(clear.isEnabled());
        RunningViewer.onEventThread(() -> {
            clear.doClick();
            return null;
        });
        assertFalse(controller.isApplied(pane), "cleared");
        assertFalse(inverted(pane), "shown as stored again");
    }

    /** The item of the archive's presentation state (series description "IMS PRESENTATION: Head window"). */
    private static JRadioButtonMenuItem stateItem(List<JMenuItem> items) {
        for (JMenuItem item : items) {
            if (item instanceof JRadioButtonMenuItem && item.getText().endsWith(" HEAD WINDOW")) {
                return (JRadioButtonMenuItem) item;
            }
        }
        throw new AssertionError("no HEAD WINDOW item in the menu");
    }

    /** Opens the menu as the menu bar does, and gives its items. */
    private static List<JMenuItem> open(ViewingFrame frame) throws Exception {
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

    private static ViewPane shownPane(ViewingFrame frame) {
        return RunningViewer.shownPanes(frame).stream().findFirst().orElse(null);
    }
}
