package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The syngo.via launch fills the study placeholder (and the series number after it) of the configured command line from the active series.
 */
class SyngoViaLaunchTest {

    @Test
    void launchFillsTheStudyPlaceholder() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-SyngoVia");
        viewer.awaitRecord("arg1: -s1\narg2: 2.25.70571912114256665541492108750107835126\narg3: -nseries\narg4: ");
    }
}
