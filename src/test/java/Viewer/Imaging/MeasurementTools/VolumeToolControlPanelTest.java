/*
 * Drives the volume and polygon tool control panels of a view of the running program, building
 * each panel through its factory on the event thread and checking its mode and selection after a
 * simulated outline selection and button clicks. Each test opens order A1001, waits for the prior
 * A0901, and then works on the image view of the first view pane. The factory's second argument is
 * the panel being replaced: null gives a fresh panel, while passing the earlier panel gives one
 * that keeps that panel's mode. Each test takes the markup it added off the view at the end.
 */
package Viewer.Imaging.MeasurementTools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import MelvaVo.Volume;

import Viewer.Event.MarkupSelectedEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * The polygon and volume tool panels on a view of an order opened in the started program: a new
 * volume's first outline switches the panel to adding to it, Subtract highlights every volume of
 * the session, and a reopened panel keeps the mode; the polygon panel follows the selected polygon.
 */
class VolumeToolControlPanelTest {

    @Test
    void outlinesDrawnWithThePanelBuildTheSessionsVolumes() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        // The first pane is read only once the prior is in, so it is taken after the layout has
        // placed the patient's orders.
        RunningViewer.awaitPrior(frame, "A0901");
        ImageView view = RunningViewer.onEventThread(() -> frame.getViewingArea().getViewPanes().get(0).getImageView());

        // With null as the previous panel, the panel starts in create-new-volume mode, as the
        // first assertion below checks.
        VolumeToolControlPanel panel = RunningViewer.onEventThread(
                () -> (VolumeToolControlPanel) VolumeToolControlPanel.createFactory().create(view, null));
        Volume first = RunningViewer.onEventThread(() -> {
            assertTrue(panel.isCreateNewVolume());
            // What the volume tool does with a drawn outline: a new volume, its outline in the view.
            Volume volume = panel.getTargetVolume();
            // The outline is added to the view's markup manager first, and only then is the panel
            // told of it through a selected event (true). The panel's handling of that event is
            // what numbers the volume, makes it current and leaves create-new mode.
            VolumeOutlineMarkupItem outline = new VolumeOutlineMarkupItem(volume, new Rectangle(1, 1, 4, 4));
            view.getMarkupManager().add(outline);
            panel.handleEvent(new MarkupSelectedEvent(view, outline, true));
            return volume;
        });
        // A second pass of the event thread checks the panel's state after it has handled the
        // selection event.
        RunningViewer.onEventThread(() -> {
            assertEquals(1, first.getNumber());
            assertFalse(panel.isCreateNewVolume());
            assertSame(first, panel.getTargetVolume());
            assertTrue(first.isCurrent());
            assertEquals(1, view.getSession().getVolumeManager().getVolumes().size());

            // The button is found by its label text from Messages. button() fails the test with an
            // AssertionError if no direct child has that text.
            button(panel.getComponent(), Messages.getString("VolumeToolControlPanel.Substract.Label")).doClick();
            assertTrue(panel.isSubtracting());
            assertTrue(first.isHighlighted());

            // Given the old panel, the factory returns a panel that is still subtracting.
            VolumeToolControlPanel reopened = (VolumeToolControlPanel) VolumeToolControlPanel.createFactory().create(view, panel);
            assertTrue(reopened.isSubtracting());
            view.getMarkupManager().remove(view.getMarkupManager().getItems().get(0));
            return null;
        });
    }

    @Test
    void polygonPanelFollowsTheSelectedPolygonAndKeepsItsMode() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        ImageView view = RunningViewer.onEventThread(() -> frame.getViewingArea().getViewPanes().get(0).getImageView());
        RunningViewer.onEventThread(() -> {
            // The polygon is added and selected before the panel exists. The panel therefore takes
            // up an existing selection when it is created, while still being in create-new mode.
            PolygonMarkupItem polygon = new PolygonMarkupItem(new Rectangle(0, 0, 3, 3));
            view.getMarkupManager().add(polygon);
            view.getMarkupManager().select(polygon);
            PolygonalToolControlPanel panel = (PolygonalToolControlPanel) PolygonalToolControlPanel.createFactory().create(view, null);
            assertSame(polygon, panel.getSelection());
            assertTrue(panel.isCreatingNew());

            // The Add label comes from a fresh ControlPanelModel. Clicking it puts the panel in
            // adding mode, and the panel created next from it keeps that mode.
            button(panel.getComponent(), new PolygonalToolControlPanel.ControlPanelModel().ADD_LABEL).doClick();
            PolygonalToolControlPanel reopened = (PolygonalToolControlPanel) PolygonalToolControlPanel.createFactory().create(view, panel);
            assertTrue(reopened.isAdding());

            view.getMarkupManager().select(null);
            // The manager's selection is cleared first. The panel then gets an unselect event with
            // a null item and ends with no selection.
            reopened.handleEvent(new MarkupSelectedEvent(view, null, false));
            assertNull(reopened.getSelection());
            view.getMarkupManager().remove(polygon);
            return null;
        });
    }

    /**
     * Searches only the container's direct children, matching the button text exactly, not nested
     * panels.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
