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
 * J79: the NorthStar launch opens the study in the embedded browser of the viewing window; the
 * embedded browser engine refuses every licence key here, so the launch stops at that refusal.
 */
class NorthStarIntegrationTest {

    @TempDir
    Path folder;

    @Test
    void launchNeedsTheEmbeddedBrowser() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "NorthStar", "TERARECON", "LAUNCH-EXTERNAL-VIEWER-NorthStar", List.of(),
                "NorthStar-ServerBaseURL=https://northstar.localhost", "NorthStar-SharedUserName=reader",
                "NorthStar-SharedPassword=pw")) {
            Thread.sleep(2000);
            assertTrue(run.contains("Making embedded web launcher for viewing frame"), run.output());
            assertTrue(run.contains("The embedded browser could not be started"), run.output());
        }
    }
}
