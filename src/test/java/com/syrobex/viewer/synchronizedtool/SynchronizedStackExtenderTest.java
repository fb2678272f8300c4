package com.syrobex.viewer.synchronizedtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.window.RunningViewer.shownPanes;

import MelvaVo.ChangeLayoutHandler;
import MelvaVo.LinkedModeController;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import com.syrobex.lib.imaging.ImageId;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * J46: the mouse wheel over a view scrolls its series through the viewing area's navigator, and
 * the navigation reaches the stack extender, which moves the other selected view (showing the
 * same series) to the same slice while the stack tool is linked.
 */
class SynchronizedStackExtenderTest {

    @Test
    void wheelScrollMovesTheLinkedStack() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        RunningViewer.onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(1, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 2, "two views showing series");
        List<ViewPane> panes = shownPanes(frame);
        // The axial series has two images; the other view is given the same series.
        ViewPane scrolled = panes.get(0).getDataset().getImageCount() >= 2 ? panes.get(0) : panes.get(1);
        ViewPane linked = scrolled == panes.get(0) ? panes.get(1) : panes.get(0);
        ImageId second = scrolled.getDataset().getImageIds().get(1);
        RunningViewer.onEventThread(() -> {
            linked.getContext().setDataset(scrolled.getDataset());
            linked.getContext().setSliceDisplay(scrolled.getSliceDisplay().copy());
            linked.refreshPane();
            ImageView view = scrolled.getImageView(0);
            // Both views selected together, and stack scrolling linked for their modality.
            LinkedModeController selection = SynchronizedToolFeature.getLinkedModeController(frame);
            selection.toggleMultipleSelection(scrolled);
            selection.toggleMultipleSelection(linked);
            // The stack extender has no action of its own: its on-switch is the session's setting.
            frame.getSession().getLinkSettings().getSessionState(SynchronizedToolExtender.getModality(scrolled))
                    .setStackSynchronized(true);
            view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                    5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
            return null;
        });

        assertEquals(1, (int) RunningViewer.onEventThread(
                () -> scrolled.getSliceDisplay().getSliceModel().getSliceLocation().getIndex()), "the scrolled view's slice");
        assertEquals(second, RunningViewer.onEventThread(() -> scrolled.getImageView(0).getImageId()));
        assertEquals(1, (int) RunningViewer.onEventThread(
                () -> linked.getSliceDisplay().getSliceModel().getSliceLocation().getIndex()), "the linked view's slice");
        assertEquals(second, RunningViewer.onEventThread(() -> linked.getImageView(0).getImageId()),
                "the linked view follows to the same slice");
    }
}
