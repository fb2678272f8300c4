package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J79: the NorthStar launch opens the study in the embedded browser of the viewing window; the
 * embedded browser engine refuses every licence key here, so the launch stops at that refusal.
 */
class NorthStarIntegrationTest {

    @Test
    void launchNeedsTheEmbeddedBrowser() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-NorthStar");
        viewer.awaitLog("The embedded browser could not be started");
    }
}
