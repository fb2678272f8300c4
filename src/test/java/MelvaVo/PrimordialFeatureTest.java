package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.DropFolderReader;
import standin.worklist.LaunchRun;
import standin.worklist.ViewerRun;

/**
 * J76: with the Primordial integration the session starts the configured program and drops a
 * login message in its drop folder; opening an order in a viewing window drops an open-study
 * message naming the order.
 */
class PrimordialFeatureTest {

    @TempDir
    Path folder;

    @Test
    void sessionStartsTheProgramAndDropsLoginAndOpenStudyFiles() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Path drop = folder.resolve("drop");
        try (DropFolderReader reader = new DropFolderReader(drop);
                ViewerRun run = LaunchRun.launch(folder, "Primordial", "PRIMORDIAL", "none", List.of(),
                        "Primordial-ApplicationPath=" + LaunchRun.recorder(), "Primordial-FileDropDirectory=" + drop)) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(recorded.contains("record.sh"), recorded + "\n" + run.output());
            String login = reader.await("login.xml");
            assertTrue(login != null && login.contains("wanda"), login + "\n" + run.output());
            String open = reader.await("openstudy.xml");
            assertTrue(open != null && open.contains("A1001") && open.contains("P1001"), open + "\n" + run.output());
        }
    }
}
