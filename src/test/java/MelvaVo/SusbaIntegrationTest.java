package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The sUSBA launch of a viewing window showing an MR study starts the configured program
 * with -openStudy and the ID of the study laid out.
 */
class SusbaIntegrationTest {

    @Test
    void launchStartsTheProgramWithTheStudyId() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        LaunchViewer.perform(viewer.openOrder("P1001", "A0901"), "LAUNCH-EXTERNAL-VIEWER-SUSBA");
        viewer.awaitRecord("arg1: -openStudy\narg2: S0901\n");
    }
}
