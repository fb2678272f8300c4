/*
 * Both tests open order A1001 with its prior, switch its viewing area to a one-by-two grid, and
 * wait until the second pane has a dataset and a display. Then, on the event thread, they select
 * the second pane, find the "Link views" toggle by searching the frame's content pane, and press
 * it. The first test checks that the unselected pane takes on the selected one's zoom and that a
 * second press unlinks the frame. The second checks that the selected view's pan reaches the other
 * view after a navigation.
 */
package Viewer.Gui.ViewingArea;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.SliceDisplay.ImageNavigator;
import Viewer.Layout.Grid;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JToggleButton;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * View linking in the started program: with an order's two series side by side and the second
 * selected, the window's "Link views" toolbar toggle makes the first series view follow the
 * selected one's zoom, and a second press unlinks them.
 */
class LinkListenerTest {

    @Test
    void viewLinkingMakesTheOtherViewFollowTheSelectedOne() throws Exception {
        ViewingFrame frame = twoSeriesSideBySide();

        RunningViewer.onEventThread(() -> {
            ViewingArea area = frame.getViewingArea();
            // Index 1 makes the right-hand pane active, so pane 0 is the one that should follow.
            area.updateSelection(1);
            SeriesView active = area.getActivePane();
            SeriesView other = area.getPane(0);
            // Different zooms, 2.5 against 1.0, so equal values after linking show one was copied.
            active.getImageView().setZoom(2.5);
            other.getImageView().setZoom(1.0);

            JToggleButton link = linkViewsButton(frame.getContentPane());
            link.doClick();

            assertTrue(link.isSelected());
            assertTrue(other.isLinked());
            // Zooms are doubles, compared with a 1e-9 tolerance.
            assertEquals(2.5, other.getImageView().getZoomModel().getZoom(), 1e-9);
            link.doClick();
            // The second press turns view linking off in the frame's link settings.
            assertFalse(frame.getLinkSettings().isViewLinked());
            return null;
        });
    }

    @Test
    void viewLinkingMakesTheOtherViewFollowTheSelectedOnesPan() throws Exception {
        ViewingFrame frame = twoSeriesSideBySide();

        RunningViewer.onEventThread(() -> {
            ViewingArea area = frame.getViewingArea();
            area.updateSelection(1);
            SeriesView active = area.getActivePane();
            SeriesView other = area.getPane(0);
            JToggleButton link = linkViewsButton(frame.getContentPane());
            link.doClick();
            // Panned, then scrolled: the navigation of the selected view reaches the linked one.
            active.getImageView().getZoomModel().setPan(40, -25);
            // Navigates to the slice the selected view already shows, marked as the user's, so
            // only the pan of 40 and -25 is new.
            area.getImageNavigator().navigateTo(active.getSliceDisplayState().getSliceModel().getSliceLocation(),
                    ImageNavigator.Originator.USER);

            assertEquals(40, other.getImageView().getZoomModel().getPanX());
            assertEquals(-25, other.getImageView().getZoomModel().getPanY());
            link.doClick();
            return null;
        });
    }

    /** Order A1001 with its prior, its two series side by side. */
    private static ViewingFrame twoSeriesSideBySide() throws Exception {
        // The order's prior must be placed before the grid is changed.
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        RunningViewer.onEventThread(() -> {
            ViewingArea area = frame.getViewingArea();
            // Grid(1, 2) gives two panes side by side.
            area.getLayoutController().getGridController().setGrid(area.getActivePane(), new Grid(1, 2));
            return null;
        });
        // Ready once at least two panes exist and pane 1 has both a dataset and an image display.
        RunningViewer.waitFor(() -> {
            try {
                return RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size() >= 2
                        && frame.getViewingArea().getPane(1).getDataset() != null
                        && frame.getViewingArea().getPane(1).getImageView().getDisplay() != null);
            } catch (Exception e) {
                // onEventThread throws checked exceptions, which the lambda cannot, so they are
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }, "two series views");
        return frame;
    }

    /**
     * Depth-first search for the first JToggleButton labelled exactly "Link views", returning null
     * if none exists; the callers then fail on doClick.
     */
    private static JToggleButton linkViewsButton(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JToggleButton && "Link views".equals(((JToggleButton) component).getText())) {
                return (JToggleButton) component;
            }
            // Every component that is a container is searched too, including toggle buttons with
            // other labels.
            JToggleButton found = component instanceof Container ? linkViewsButton((Container) component) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
