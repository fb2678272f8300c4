package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.LaunchRun;
import standin.worklist.ViewerRun;

/**
 * J70: the Merge CADstream launch of a viewing window showing a mammography study starts the
 * configured Java program (JRE path, -jar, the program's jar) with --open, the UID of the study
 * shown and the shared user.
 */
class MergeCadStreamFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchStartsTheJavaProgramToOpenTheStudy() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Files.createDirectories(folder.resolve("archive/profiles"));
        Files.writeString(folder.resolve("archive/profiles/users_" + ViewerRun.USER + ".properties"), String.join("\n",
                "MergeCadStream/ApplicationJrePath=" + LaunchRun.recorder(),
                "MergeCadStream/SharedUserName=reader", ""));
        try (ViewerRun run = LaunchRun.launch(folder, "MG", "MergeCadStream", "MERGE_CAD_STREAM",
                "LAUNCH-EXTERNAL-VIEWER-MergeCadStream", List.of(), "MergeCadStream-ApplicationPath=cadstream.jar")) {
            long deadline = System.currentTimeMillis() + 10_000;
            while (!run.contains("Launching Merge CADstream:") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(run.contains("Launching Merge CADstream: [" + LaunchRun.recorder()
                    + ", -jar, cadstream.jar, --open, --studyUID, " + LaunchRun.OTHER_STUDY_UID + ", --user, reader]"),
                    run.output());
        }
    }
}
