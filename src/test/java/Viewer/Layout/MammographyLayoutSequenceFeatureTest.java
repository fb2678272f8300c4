/*
 * Stores a two-image mammogram (R CC, L CC) for order A3601 and opens it. The test then checks the
 * quarter-mag action three ways: its default shortcut in the session's action registry is Q, a Q
 * key press on the window's root pane zooms each image that shows a slice to 2.0, and running the
 * action again returns each image to 1.0. shownImages collects those views on the event thread.
 */
package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.mammo.MammoStudies;
import testsupport.mammo.MammoStudies.Image;
import testsupport.window.RunningViewer;

/**
 * For a user with the mammography privilege, the mammography sequence layout feature gives each
 * image window the "QUARTER-MAG" action (key Q); on an opened mammogram it zooms every image that
 * shows a slice to the quarter magnification, and a second time back.
 */
class MammographyLayoutSequenceFeatureTest {

    @TempDir
    Path folder;

    @Test
    void quarterMagZoomsEveryImageAndBack() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        MammoStudies.store(viewer.getSession(), folder, "P3601", "A3601",
                Arrays.asList(Image.mg("R", "CC", "100000"), Image.mg("L", "CC", "100100")));
        ViewingFrame frame = viewer.openOrder("P3601", "A3601");
        // Without this wait, the zoom loops below could run over an empty list and pass without
        // checking anything.
        RunningViewer.waitFor(() -> !shownImages(frame).isEmpty(), "a mammogram shown");
        // This reads the descriptor's default shortcut from the session's registry, not a binding
        // held by this window.
        assertEquals(com.syrobex.lib.guiutilities.actions.ShortcutKeysSequence.create(KeyEvent.VK_Q), viewer.getSession()
                .getActionRegistry().getDescriptor(MammographyLayoutSequenceFeature.quarterMagActionKey).getDefaultShortcut());

        Action quarterMag = RunningViewer.onEventThread(() -> frame.getAction(MammographyLayoutSequenceFeature.quarterMagActionKey));
        assertTrue(quarterMag.isEnabled());
        RunningViewer.onEventThread(() -> {
            // The key Q pressed in the window runs the action.
            frame.getRootPane().dispatchEvent(new KeyEvent(frame.getRootPane(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_Q, 'q'));
            return null;
        });
        for (ImageView view : shownImages(frame)) {
            assertEquals(2.0, view.getZoomModel().getZoom(), 1e-9);
        }
        RunningViewer.onEventThread(() -> {
            // The second run calls the action directly instead of by key, which toggles the zoom
            // back from 2.0 to 1.0.
            quarterMag.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, MammographyLayoutSequenceFeature.quarterMagActionKey));
            return null;
        });
        for (ImageView view : shownImages(frame)) {
            assertEquals(1.0, view.getZoomModel().getZoom(), 1e-9);
        }
    }

    /**
     * Walks every element of the viewing area and each of its image views, skipping views with no
     * slice state. Checked exceptions from the event-thread call are rethrown unchecked, so the
     * method can be used inside the waitFor condition.
     */
    private static List<ImageView> shownImages(ViewingFrame frame) {
        try {
            return RunningViewer.onEventThread(() -> {
                List<ImageView> views = new ArrayList<>();
                for (SeriesView element : frame.getViewingArea().getElements()) {
                    for (ImageView view : element.getImageViews()) {
                        if (view.getSliceState() != null) {
                            views.add(view);
                        }
                    }
                }
                return views;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
