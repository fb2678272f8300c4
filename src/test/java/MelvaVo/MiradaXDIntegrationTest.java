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
 * J73: the Mirada XD launch of a viewing window retrieves the supported series of the study shown
 * into a folder of the study and starts the configured program with its path.
 */
class MiradaXDIntegrationTest {

    @TempDir
    Path folder;

    @Test
    void launchStartsTheProgramWithTheRetrievedFiles() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "MiradaXD", "VIEW_REPORT", "LAUNCH-EXTERNAL-VIEWER-MiradaXD", List.of(),
                "MiradaXD-ApplicationPath=" + LaunchRun.recorder() + " --open")) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: --open\narg2: /") && recorded.contains("/MiradaXD/" + LaunchRun.STUDY_UID + "\n"),
                    recorded + "\n" + run.output());
        }
    }
}
