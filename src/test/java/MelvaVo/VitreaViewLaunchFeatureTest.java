package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The VitreaView launch of a viewing window opens the viewer's page in the desktop browser,
 * with the user, the patient of the study shown and the patient-launch argument.
 */
class VitreaViewLaunchFeatureTest {

    @Test
    void launchOpensTheViewerPageInTheBrowser() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-VitreaView");
        viewer.awaitRecord("/vitrea/launch?username=launcher2&patientId=P1001&customAuth=true");
    }
}
