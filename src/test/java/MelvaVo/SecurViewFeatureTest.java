package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.DropFolderReader;
import standin.worklist.LaunchRun;
import standin.worklist.ViewerRun;

/**
 * J77: the SecurView integration drops its messages in the file the user's preferences name: a
 * login message when the session starts, then an open-patient message naming the order opened in
 * a viewing window.
 */
class SecurViewFeatureTest {

    @TempDir
    Path folder;

    @Test
    void loginAndOpenedOrderAreDroppedForTheReader() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Path drop = Files.createDirectories(folder.resolve("securview"));
        Files.createDirectories(folder.resolve("archive/profiles"));
        Files.writeString(folder.resolve("archive/profiles/users_" + ViewerRun.USER + ".properties"), String.join("\n",
                "Launch3rdParty/SecurView/outputFilePath=" + drop, "Launch3rdParty/SecurView/outputFileName=viewer.xml", ""));
        try (DropFolderReader reader = new DropFolderReader(drop);
                ViewerRun run = LaunchRun.launch(folder, "SecurView", "VIEW_REPORT", "none", List.of(), "SecurView-Enabled=true")) {
            String dropped = reader.await("viewer.xml");
            assertTrue(dropped != null, run.output());
            long deadline = System.currentTimeMillis() + 10_000;
            while (!reader.await("viewer.xml").contains("A1001") && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(reader.await("viewer.xml").contains("A1001"), reader.await("viewer.xml") + "\n" + run.output());
        }
    }
}
