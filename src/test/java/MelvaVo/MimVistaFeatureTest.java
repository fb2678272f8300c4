package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The MIM Vista launch of a viewing window starts the configured program with the study UID
 * of the image shown.
 */
class MimVistaFeatureTest {

    @Test
    void launchStartsTheProgramWithTheStudyUid() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-MimVista");
        viewer.awaitRecord("arg1: --site\narg2: STANDIN\narg3: --studyuids\narg4: 2.25.70571912114256665541492108750107835126\n");
    }
}
