package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import Viewer.Gui.Mainframe.ViewingFrame;
import testsupport.launch.LaunchViewer;

/**
 * Opening order A1001 in a viewing window launches NorthStar on its study: the page of the
 * study, with the shared user, in the window's embedded browser, which its button shows; the
 * embedded browser engine refuses every licence key here, so the launch stops at that refusal.
 */
class NorthStarIntegrationTest {

    @Test
    void openingTheStudyLaunchesIt() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        ViewingFrame frame = viewer.frame();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-NorthStar");
        String page = LaunchViewer.onEventThread(() -> {
            for (Window window : frame.getOwnedWindows()) {
                if (window instanceof JDialog && window.isVisible()) {
                    return ((JDialog) window).getTitle();
                }
            }
            return null;
        });
        assertTrue(page != null && page.contains("/#/viewer/") && page.contains("username=standin-shared"), page);
        viewer.awaitLog("The embedded browser could not be started");
    }
}
