package com.syrobex.viewer.synchronizedtool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.window.RunningViewer.onEventThread;
import static testsupport.window.RunningViewer.shownPanes;

import MelvaVo.ChangeLayoutHandler;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Layout.Grid;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;
import testsupport.window.RunningViewer;

/**
 * Order A4004's two axial series (the same slice positions) side by side. With the
 * toolbar's Linked stacking on, a mouse wheel step in one view moves the other to the same slice,
 * also once both views are Ctrl+clicked into a multiple selection (the stack tool then keeps the
 * linked stacking on); with Link views on instead, the other view follows the location too.
 */
class SynchronizedStackExtenderTest {

    @Test
    void wheelScrollMovesTheLinkedStack() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P4004", "A4004");
        onEventThread(() -> {
            new ChangeLayoutHandler(frame, new Grid(1, 2)).executeAction(
                    new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "CHANGE-SERIES-LAYOUT"));
            return null;
        });
        RunningViewer.waitFor(() -> shownPanes(frame).size() >= 2 && shownPanes(frame).stream().allMatch(
                pane -> pane.getImageView(0) != null && pane.getImageView(0).getDisplay() != null), "two series views");
        List<ViewPane> panes = shownPanes(frame);
        ViewPane axial = panes.get(0);
        ViewPane bone = panes.get(1);

        click(frame, "Linked stacking");
        assertEquals(1, scroll(axial, 1, bone), "the other series follows the scrolled one");
        assertEquals(2, scroll(bone, 1, axial));
        for (ViewPane pane : panes) {
            onEventThread(() -> {
                SynchronizedToolFeatureTest.ctrlClick(pane);
                return null;
            });
        }
        assertEquals(1, scroll(axial, -1, bone), "the selected views scroll together");
        assertEquals(true, onEventThread(LaunchViewer.button(frame, "Linked stacking")::isSelected));

        click(frame, "Linked stacking");
        click(frame, "Link views");
        assertEquals(0, scroll(bone, -1, axial), "linked views follow the location");
    }

    private static void click(ViewingFrame frame, String label) throws Exception {
        AbstractButton button = LaunchViewer.button(frame, label);
        onEventThread(() -> {
            button.doClick(0);
            return null;
        });
    }

    /** Turns the wheel over the first image of the view; gives the other view's slice then. */
    private static int scroll(ViewPane scrolled, int steps, ViewPane other) throws Exception {
        return onEventThread(() -> {
            ImageView view = scrolled.getImageView(0);
            view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0,
                    5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, steps));
            return other.getSliceDisplay().getSliceModel().getSliceLocation().getIndex();
        });
    }
}
