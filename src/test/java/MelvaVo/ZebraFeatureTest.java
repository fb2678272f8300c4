package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J84: the Zebra launch runs the configured command line followed by the patient ID, study ID and accession.
 */
class ZebraFeatureTest {

    @Test
    void launchRunsTheCommandLineWithTheOrder() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Zebra");
        viewer.awaitRecord("arg1: P1001\narg2: \narg3: A1001\n");
    }
}
