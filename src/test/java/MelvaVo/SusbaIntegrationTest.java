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
 * J78: the sUSBA launch of a viewing window showing an MR study starts the configured program
 * with -openStudy and the ID of the study laid out.
 */
class SusbaIntegrationTest {

    @TempDir
    Path folder;

    @Test
    void launchStartsTheProgramWithTheStudyId() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "MR", "SUSBA", "SUSBA", "LAUNCH-EXTERNAL-VIEWER-SUSBA", List.of(),
                "SUSBA-ApplicationPath=" + LaunchRun.recorder())) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: -openStudy\narg2: " + LaunchRun.OTHER_STUDY_ID + "\n"),
                    recorded + "\n" + run.output());
        }
    }
}
