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
 * J75: the PowerJacket launch of a viewing window opens the patient's explore page (of the
 * order's patient ID) on the configured server; off Windows its web launcher only logs the page.
 */
class PowerJacketFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchOpensThePatientExplorePage() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "PowerJacket", "POWERJACKET", "LAUNCH-EXTERNAL-VIEWER-PowerJacket",
                List.of(), "PowerJacket-ServerBaseURL=https://powerjacket.localhost")) {
            Thread.sleep(2000);
            assertTrue(run.contains("No browser on this platform; not opening https://powerjacket.localhost/explore.asp?path=/Session/PMJ/InternalPatientUID=P1001"),
                    run.output());
        }
    }
}
