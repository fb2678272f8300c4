package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * File > Manage profiles lists the user's profiles kept on the archive server (shipped with
 * its data); "Reset" gives one its template's preferences, "Clone" stores a copy under a new name,
 * "Use profile" makes one active and copies its preferences into the user's roaming profile;
 * File > Manage templates opens the template dialog.
 */
class ProfileManagementTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void resetCloneAndUseAShippedProfileAreStoredOnTheServer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    ArchiveRun.afterStartupUpload("menu:MANAGE-PROFILES", "window:Manage profiles", "select:Default", "click:Reset",
                            "click:Reset profile", "sleep:1000", "select:Default", "click:Clone", "window:Clone profile",
                            "text:Night shift", "click:Create profile", "sleep:1000", "select:Night shift", "click:Use profile",
                            "sleep:1000", "menu:MANAGE-TEMPLATES", "window:Manage templates"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER steps over", 90_000), viewer.output());
            assertTrue(viewer.contains("DRIVER done window:Manage templates"), viewer.output());
            Path profiles = data.resolve("profiles/users_ann%2Fprofiles.properties");
            assertTrue(awaitText(profiles, "active/MelvaVoGeneral=Night shift"), viewer.output());
            assertTrue(awaitText(profiles, "profile/MelvaVoGeneral/Night\\ shift=\n"), viewer.output());
            // Reset gave the shipped profile its template's precision; the clone and then the user took it.
            assertTrue(awaitText(data.resolve("profiles/users_ann.properties"), "General/MeasurementPrecision=2"),
                    new String(Files.readAllBytes(data.resolve("profiles/users_ann.properties")), StandardCharsets.UTF_8));
        }
    }

    private static boolean awaitText(Path file, String text) throws Exception {
        long deadline = System.currentTimeMillis() + 15_000;
        do {
            if (Files.exists(file) && new String(Files.readAllBytes(file), StandardCharsets.UTF_8).contains(text)) {
                return true;
            }
            Thread.sleep(200);
        } while (System.currentTimeMillis() < deadline);
        return false;
    }
}
