package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;
import testsupport.window.RunningViewer;

/**
 * Opening an order launches Zebra once, by itself, with the configured command line followed
 * by the patient ID, the study ID of the loaded images (A0901's carry S0901) and the accession; the
 * launch button launches again, and closing the window forgets the order.
 */
class ZebraFeatureTest {

    @Test
    void openingAnOrderLaunchesZebraOnceAndTheButtonLaunchesAgain() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        String launch = "arg1: P1001\narg2: S0901\narg3: A0901\n";
        int before = launches(viewer, launch);
        ViewingFrame frame = viewer.openOrder("P1001", "A0901");
        LaunchViewer.waitFor(15_000, () -> launches(viewer, launch) > before, "Zebra launched for A0901");
        Thread.sleep(3000);
        assertEquals(before + 1, launches(viewer, launch), viewer.records());
        // Once the launched program ended, a click on a view offers the launch again.
        ImageView view = RunningViewer.shownPanes(frame).get(0).getImageView(0);
        LaunchViewer.onEventThread(() -> {
            view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                    5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        LaunchViewer.perform(frame, "LAUNCH-EXTERNAL-VIEWER-Zebra");
        LaunchViewer.waitFor(15_000, () -> launches(viewer, launch) == before + 2, "Zebra launched by its button");
        LaunchViewer.onEventThread(() -> {
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        LaunchViewer.waitFor(15_000, () -> !frame.isDisplayable(), "the window closed");
        assertNull(((ZebraFeatureState) viewer.state(ZebraFeature.class)).getCurrentOrder());
    }

    private static int launches(LaunchViewer viewer, String launch) {
        try {
            return viewer.records().split(launch, -1).length - 1;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
