package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * Help > Service and support and Help > About show their dialogs (the About dialog within the
 * screen); Help > User Guide starts HelpDocumentLauncherApp in a child JVM, which hands the shipped
 * guide's PDF to the desktop browser command, here stubs/launch/record.sh, and it records the file
 * it was given.
 */
class HelpSupportAboutTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @TempDir
    Path work;

    @Test
    void supportAboutAndUserGuideReachTheirTargets() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Path guide = Paths.get("help/iv-guide/en/MelvaVo_User_Guide.pdf");
        Path record = work.resolve("launch-record.log");
        Map<String, String> environment = new HashMap<>();
        environment.put("LAUNCH_RECORD", record.toString());

        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, null, environment,
                    Arrays.asList("-Dmelvavo.multiUserMode=true", "-Duser.language=en", "-Dwebbrowser.command=stubs/launch/record.sh"),
                    ArchiveRun.afterStartupUpload("menu:SERVICE-AND-SUPPORT-CONTACT-INFO", "window:Service and support", "click:OK",
                            "menu:ABOUT", "window:About MelvaVo", "menu:USER_GUIDE"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER done window:Service and support", 90_000), viewer.output());
            assertTrue(viewer.await("DRIVER done window:About MelvaVo", 30_000), viewer.output());
            // Its Copy and Close buttons at the bottom are on the screen.
            assertTrue(viewer.contains("[About MelvaVo] fits the screen"), viewer.output());
            assertTrue(viewer.await("DocumentLauncherApp returned status 0", 60_000), viewer.output());
            assertTrue(Files.exists(record), viewer.output());
            String recorded = new String(Files.readAllBytes(record), StandardCharsets.UTF_8);
            assertTrue(recorded.contains("arg1: " + guide.toRealPath().toFile().toURI()), recorded);
        }
    }
}
