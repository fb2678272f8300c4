package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The CORRIDOR 4DM launch of a viewing window showing an NM study starts the configured
 * program with the patient ID, study UID and series UID of the image shown.
 */
class Corridor4DMFeatureTest {

    @Test
    void launchStartsTheProgramWithTheActiveSeries() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        LaunchViewer.perform(viewer.openOrder("P5005", "A5005"), "LAUNCH-EXTERNAL-VIEWER-Corridor4DM");
        viewer.awaitRecord("arg1: -nm\narg2: P5005\narg3: 2.25.5005\narg4: 2.25.5006\n");
    }
}
