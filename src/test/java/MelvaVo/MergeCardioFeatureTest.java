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
 * J71: the Merge Cardio launch opens the study review page for the patient shown in Internet
 * Explorer over COM; here the COM bridge refuses, and the launch stops there.
 */
class MergeCardioFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchAsksInternetExplorerForTheStudyReviewPage() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "MergeCardio", "MERGE_CARDIO", "LAUNCH-EXTERNAL-VIEWER-MergeCardio",
                List.of(), "MergeCardio-ServerBaseURL=https://cardio.localhost")) {
            Thread.sleep(2000);
            assertTrue(run.contains("JComException: COM is not available on this platform: cannot use COM class InternetExplorer.Application"),
                    run.output());
            assertTrue(run.contains("Merge Cardio: the launch failed"), run.output());
        }
    }
}
