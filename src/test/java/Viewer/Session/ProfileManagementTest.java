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
 * J12: File > Manage profiles lists the user's profiles kept on the archive server; "Use profile"
 * makes one active and copies its preferences into the user's roaming profile, "Clone" stores a
 * copy under a new name; File > Manage templates opens the template dialog.
 */
class ProfileManagementTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void useAndCloneAProfileAreStoredOnTheServer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.edit("profiles/profiles.properties", text -> "profile/MelvaVoGeneral/Reading=\n")
                    .edit("profiles/users_ann%2Fprofiles%2FMelvaVoGeneral%2FReading.properties",
                            text -> "General/MeasurementPrecision=2\n")
                    .start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    ArchiveRun.afterStartupUpload("menu:MANAGE-PROFILES", "window:Manage profiles", "select:Reading", "click:Use profile",
                            "sleep:1000", "select:Reading", "click:Clone", "window:Clone profile", "text:Night shift",
                            "click:Create profile", "sleep:1000", "menu:MANAGE-TEMPLATES", "window:Manage templates"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER steps over", 90_000), viewer.output());
            assertTrue(viewer.contains("DRIVER done window:Manage templates"), viewer.output());
            assertTrue(awaitText(data.resolve("profiles/profiles.properties"), "active/MelvaVoGeneral=Reading"), viewer.output());
            assertTrue(awaitText(data.resolve("profiles/users_ann.properties"), "General/MeasurementPrecision=2"),
                    new String(Files.readAllBytes(data.resolve("profiles/users_ann.properties")), StandardCharsets.UTF_8));
            assertTrue(awaitText(data.resolve("profiles/profiles.properties"), "profile/MelvaVoGeneral/Night\\ shift="),
                    viewer.output());
            assertTrue(awaitText(data.resolve("profiles/users_ann%2Fprofiles%2FMelvaVoGeneral%2FNight+shift.properties"),
                    "General/MeasurementPrecision=2"), viewer.output());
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
