package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The IntelliSpace Portal launch runs the configured program with the study and series of the active viewport, the user's PACS name and the user.
 */
class IntelliSpacePortalLaunchTest {

    @Test
    void launchRunsThePortalCommandLine() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        // launcher's shipped roaming profile gives its PACS name (STANDIN-NODE), which completes the configuration.
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-IntelliSpacePortal");
        String records = viewer.awaitRecord("StudyUID=\"2.25.70571912114256665541492108750107835126\"");
        assertTrue(records.contains("RemoteNodeName=\"STANDIN-NODE\"") && records.contains("UserName=\"launcher\""), records);
    }
}
