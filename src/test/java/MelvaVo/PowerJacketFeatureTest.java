package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The PowerJacket launch of a viewing window opens the patient's explore page (of the
 * order's patient ID) on the configured server; off Windows its web launcher only logs the page.
 */
class PowerJacketFeatureTest {

    @Test
    void launchOpensThePatientExplorePage() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-PowerJacket");
        viewer.awaitLog("No browser on this platform; not opening http://127.0.0.1:" + viewer.http().getPort()
                + "/explore.asp?path=/Session/PMJ/InternalPatientUID=P1001");
    }
}
