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
 * J75: the PowerJacket launch of a viewing window opens the patient's explore page of the
 * configured server; off Windows its web launcher only traces the page.
 */
class PowerJacketFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchOpensThePatientExplorePage() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        // The web launcher traces at FINE through java.util.logging.
        Path logging = Files.writeString(folder.resolve("logging.properties"), String.join("\n",
                "handlers=java.util.logging.ConsoleHandler", "java.util.logging.ConsoleHandler.level=FINE",
                "com.syrobex.lib.webbrowser.level=FINE", ""));
        try (ViewerRun run = LaunchRun.launch(folder, "PowerJacket", "POWERJACKET", "LAUNCH-EXTERNAL-VIEWER-PowerJacket",
                List.of("-Djava.util.logging.config.file=" + logging), "PowerJacket-ServerBaseURL=https://powerjacket.localhost")) {
            Thread.sleep(2000);
            assertTrue(run.contains("No browser on this platform; not opening https://powerjacket.localhost/explore.asp?path=/Session/PMJ/InternalPatientUID="),
                    run.output());
        }
    }
}
