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
 * J74: the Orion Health Connect South launch navigates Internet Explorer, over COM, to the
 * portal page of the patient shown; there is no COM here, so the browser is never made.
 */
class OrionHealthConnectSouthFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchNeedsInternetExplorerOverCom() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "OrionHealthConnectSouth", "ORION_HEALTH_CONNECT_SOUTH",
                "LAUNCH-EXTERNAL-VIEWER-OrionHealthConnectSouth", List.of(),
                "OrionHealthConnectSouth-ServerBaseURL=https://orion.localhost/portal",
                "OrionHealthConnectSouth-CloseServicePath=/close")) {
            Thread.sleep(2000);
            assertTrue(run.contains("Orion Health Connect South: Loading [https://orion.localhost/portal/login-auth/saml?path=/patient/obfuscated_patient_id@"),
                    run.output());
        }
    }
}
