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
 * J13: File > Exit in the running program, confirmed in the exit dialog, uploads the logs (the
 * site asks for them at close), saves the session's preferences, kills its server session on the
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
            // The site asks for the logs when a session closes.
            run.edit("control-file.txt", text -> text.replace("[MelvaVo]\n", "[MelvaVo]\nautoUploadLogFilesOnClose=true\n")).start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    ArchiveRun.afterStartupUpload("menu:EXIT", "click:Exit"), "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.awaitExit(90_000), viewer.output());
            assertEquals(0, viewer.exitValue(), viewer.output());
            assertTrue(viewer.contains("====[ Exiting MelvaVo ]===="), viewer.output());
            assertTrue(run.awaitRecord("sessions", "username=ann", 1_000), viewer.output());
            assertTrue(viewer.contains("Saving user pref."), viewer.output());
            assertTrue(viewer.contains("Uploading log files on session close"), viewer.output());
            assertTrue(run.records("logs").size() >= 2, run.records("logs").toString());
        }
    }
}
