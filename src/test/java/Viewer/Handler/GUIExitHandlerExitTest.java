package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * File > Exit in the running program, confirmed in the exit dialog, uploads the logs before
 * the program ends, saves the session's preferences, kills its server session on the
 * archive server and ends the program.
 */
class GUIExitHandlerExitTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void confirmedExitSavesPreferencesKillsServerSessionAndEnds() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    ArchiveRun.afterStartupUpload("menu:EXIT", "click:Exit"), "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.awaitExit(90_000), viewer.output());
            assertEquals(0, viewer.exitValue(), viewer.output());
            assertTrue(viewer.contains("====[ Exiting MelvaVo ]===="), viewer.output());
            assertTrue(run.awaitRecord("sessions", "username=ann", 1_000), viewer.output());
            assertTrue(viewer.contains("Saving user pref."), viewer.output());
            // The upload at exit reached the server before the program ended (after the one at start-up).
            assertEquals(2, run.records("logs").size(), run.records("logs").toString());
        }
    }
}
