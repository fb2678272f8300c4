package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Joint Legacy Viewer launch sets the patient context of the window and opens its
 * server's page in the feature's browser window. On Linux the program gives it a browser that only
 * logs the page it was asked to open, and the context manager (COM) cannot be joined; the first
 * press already tries the context.
 */
class JointLegacyViewerFeatureTest {

    @Test
    void firstPressTriesTheContextAndOpensTheServerPage() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-JointLegacyViewer");
        String log = viewer.awaitLog("No browser on this platform; not opening http://127.0.0.1:" + viewer.http().getPort());
        assertTrue(log.contains("Joint Legacy Viewer: IV joining the context."), log);
        assertTrue(log.contains("Caradigm Facade: an error occurred while joining the context."), log);
    }
}
