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
 * J69: the CORRIDOR 4DM launch of a viewing window showing an NM study starts the configured
 * program with the patient ID, study UID and series UID of the image shown.
 */
class Corridor4DMFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchStartsTheProgramWithTheActiveSeries() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "NM", "Corridor4DM", "CORRIDOR4DM", "LAUNCH-EXTERNAL-VIEWER-Corridor4DM",
                List.of(), "Corridor4DM-ApplicationPath=" + LaunchRun.recorder() + " -nm")) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: -nm\narg2: P2001\narg3: " + LaunchRun.OTHER_STUDY_UID + "\narg4: 2.25.2002"),
                    recorded + "\n" + run.output());
        }
    }
}
