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
 * J72: the MIM Vista launch of a viewing window starts the configured program with the study UID
 * of the image shown.
 */
class MimVistaFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchStartsTheProgramWithTheStudyUid() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = LaunchRun.launch(folder, "MimVista", "MIM_VISTA", "LAUNCH-EXTERNAL-VIEWER-MimVista", List.of(),
                "MimVista-ApplicationPath=\"" + LaunchRun.recorder() + "\" --site STANDIN")) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("arg1: --site\narg2: STANDIN\narg3: --studyuids\narg4: " + LaunchRun.STUDY_UID),
                    recorded + "\n" + run.output());
        }
    }
}
