package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * At start-up the session takes its settings from the archive server: the control file (the
 * site name in the window title), the user's roaming profile (a stored preference) and the upgrade
 * check (a newer version offered); a control file that cannot be read shows the error dialog and
 * stops the start.
 */
class SessionConfigurationTest {

    private static final List<String> MULTI_USER = Collections.singletonList("-Dmelvavo.multiUserMode=true");

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void controlFileRoamingProfileAndUpgradeOfferReachTheSession() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.edit("control-file.txt", text -> text.replace("siteInfo=Stand-in archive on this machine", "siteInfo=North Wing Reading Room"))
                    .edit("profiles/users_ann.properties", text -> text.replace("General/MeasurementPrecision=1\n", "") + "General/MeasurementPrecision=3\n")
                    .edit("version.properties", text -> text.replace("version=5-4-1-P352", "version=5-4-2-P10"))
                    .start();
            ArchiveRun.Viewer viewer = run.startViewer(home, MULTI_USER, Collections.singletonList("windows"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER done windows", 90_000), viewer.output());
            assertTrue(viewer.contains("[North Wing Reading Room - ann - "), viewer.output());
            assertTrue(viewer.contains("General/MeasurementPrecision = 3"), viewer.output());
            assertTrue(viewer.contains("UpgradeChecker: version 5-4-2-P10 is available"), viewer.output());
        }
    }

    @Test
    void unreadableControlFileShowsTheErrorDialogAndStopsTheStart() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.edit("control-file.txt", text -> text.replace("[MelvaVo]\n", "[MelvaVo\n")).start();
            ArchiveRun.Viewer viewer = run.startViewer(home, MULTI_USER, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("Error loading config file", 90_000), viewer.output());
            assertTrue(viewer.await("Bad section header", 1_000), viewer.output());
            Thread.sleep(1_000);
            assertFalse(viewer.contains("Main window opened"), viewer.output());
            assertFalse(viewer.contains("Start-up: Loading user preferences"), viewer.output());
        }
    }
}
