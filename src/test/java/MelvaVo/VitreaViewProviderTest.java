package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.LaunchRun;
import standin.worklist.ViewerRun;

/**
 * J80: the VitreaView launch of a viewing window opens the viewer's page in the desktop browser,
 * with the user, the patient of the study shown and the patient-launch argument.
 */
class VitreaViewProviderTest {

    @TempDir
    Path folder;

    @Test
    void launchOpensTheViewerPageInTheBrowser() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "VitreaView", "VIEW_REPORT", "LAUNCH-EXTERNAL-VIEWER-VitreaView",
                List.of("-Dwebbrowser.command=" + LaunchRun.recorder()), "VitreaView-ServerBaseURL=https://vitrea.localhost:8443",
                "VitreaView-ServicePath=/vitrea/launch", "VitreaView-PatientLaunchArgument=true")) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: https://vitrea.localhost:8443/vitrea/launch?username=wanda&patientId=P1001&patientLaunch=true&customAuth=true"),
                    recorded + "\n" + run.output());
        }
    }
}
