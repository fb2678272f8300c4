package Viewer.Handler;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * J14: Help > Service and support and Help > About show their dialogs (the About dialog within the
 * screen); Help > User Guide starts
 * HelpDocumentLauncherApp in a child JVM, which hands the guide's PDF to the desktop's PDF
 * program. The desktop's mime settings name stubs/launch/record.sh as that program, and it
 * records the file it was given.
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
        Files.copy(Paths.get("datadir.config"), work.resolve("datadir.config"));
        Path guide = work.resolve("help/iv-guide/en/MelvaVo_User_Guide.pdf");
        Files.createDirectories(guide.getParent());
        Files.write(guide, "%PDF-1.4 user guide\n".getBytes(StandardCharsets.US_ASCII));
        Path applications = Files.createDirectories(work.resolve("xdg/data/applications"));
        Files.write(applications.resolve("pdf-record.desktop"), ("[Desktop Entry]\nType=Application\nName=PDF program stand-in\n"
                + "Exec=" + Paths.get("stubs/launch/record.sh").toAbsolutePath() + " %f\nMimeType=application/pdf;\n")
                .getBytes(StandardCharsets.UTF_8));
        Path config = Files.createDirectories(work.resolve("xdg/config"));
        Files.write(config.resolve("mimeapps.list"), "[Default Applications]\napplication/pdf=pdf-record.desktop\n"
                .getBytes(StandardCharsets.UTF_8));
        Path record = work.resolve("launch-record.log");
        Map<String, String> environment = new HashMap<>();
        environment.put("XDG_DATA_HOME", applications.getParent().toString());
        environment.put("XDG_CONFIG_HOME", config.toString());
        environment.put("LAUNCH_RECORD", record.toString());
        environment.put("LANG", "en_US.UTF-8");

        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, work, environment,
                    Arrays.asList("-Dmelvavo.multiUserMode=true", "-Duser.language=en"),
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
            assertTrue(recorded.contains("arg1: " + guide.toRealPath()), recorded);
        }
    }
}
