package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J84: the Zebra launch runs the configured command line followed by the patient ID, study ID and accession;
 * the study ID is the loaded images' (A1001's images carry none, A0901's carry S0901).
 */
class ZebraFeatureTest {

    @Test
    void launchRunsTheCommandLineWithTheOrder() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Zebra");
        viewer.awaitRecord("arg1: P1001\narg2: \narg3: A1001\n");
        LaunchViewer.perform(viewer.openOrder("P1001", "A0901"), "LAUNCH-EXTERNAL-VIEWER-Zebra");
        viewer.awaitRecord("arg1: P1001\narg2: S0901\narg3: A0901\n");
    }
}
