package Viewer.Layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.ProductInfo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Util.LogicalModality;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * ann's newer MR order A1002 of P1001 opens in her "MR follow-up"
 * protocol (Current; Prior 1; CATCH_ALL) with the patient's earlier MR A0901 brought in. The views
 * show the first step; with the wheel set to steps for MR (its menu), the wheel moves to the next
 * and previous steps, and the first and last step commands to the ends: Prior 1 shows A0901, the
 * catch-all step the series the first step did not show.
 */
class ProtocolStepNavigationTest {

    @Test
    void realizedStepsAreShownAndSteppedThrough() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1002");
        RunningViewer.waitFor(() -> frame.getViewingLayout().getStepsManager().map(m -> m.getNumberOfSteps() == 3).orElse(false)
                && shown(frame).equals(List.of("A1002 MR 1 T2 AXIAL")), "the first of A1002's three steps");

        RunningViewer.onEventThread(() -> {
            for (Component item : new MouseWheelMenu(viewer.getSession().getUserPreferences(), LogicalModality.MR).getComponents()) {
                if ("Steps".equals(((JMenuItem) item).getText())) {
                    ((JMenuItem) item).doClick();
                }
            }
            return null;
        });
        wheel(frame, 1);
        assertEquals(List.of("A0901 MR 1 T2 AXIAL"), shown(frame));
        wheel(frame, 1);
        assertEquals(List.of("A1002 MR 2 T1 SAGITTAL"), shown(frame));
        wheel(frame, -1);
        assertEquals(List.of("A0901 MR 1 T2 AXIAL"), shown(frame));
        command(frame, ProductInfo.PROTOCOL_FIRST_STEP);
        assertEquals(List.of("A1002 MR 1 T2 AXIAL"), shown(frame));
        command(frame, ProductInfo.PROTOCOL_LAST_STEP);
        assertEquals(List.of("A1002 MR 2 T1 SAGITTAL"), shown(frame));
    }

    /** Turns the wheel one notch over the selected view. */
    private static void wheel(ViewingFrame frame, int rotation) throws Exception {
        RunningViewer.onEventThread(() -> {
            ImageView view = frame.getViewingArea().getCurrentPane().getImageView();
            view.dispatchEvent(new MouseWheelEvent(view, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0,
                    false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation));
            return null;
        });
    }

    private static void command(ViewingFrame frame, String command) throws Exception {
        RunningViewer.onEventThread(() -> {
            frame.getAction(command).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
            return null;
        });
    }

    /** The accession and series of each view showing a dataset. */
    private static List<String> shown(ViewingFrame frame) {
        return RunningViewer.shownPanes(frame).stream()
                .map(pane -> pane.getSeries().getStudy().getAccessionNumber() + " " + pane.getSeries().getDescription())
                .collect(Collectors.toList());
    }
}
