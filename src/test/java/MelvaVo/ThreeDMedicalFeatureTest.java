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
 * J67: the 3D Medical launch of a viewing window first asks the archive server, by HTTP POST, to
 * grant the 3D Medical user access to the study shown, then opens the 3D Medical page of the
 * order's accession in the desktop browser.
 */
class ThreeDMedicalFeatureTest {

    @TempDir
    Path folder;

    @Test
    void launchGrantsStudyAccessAndOpensThePage() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        Files.createDirectories(folder.resolve("archive/profiles"));
        Files.writeString(folder.resolve("archive/profiles/users_" + ViewerRun.USER + ".properties"), String.join("\n",
                "Launch3rdParty/ThreeDMedical/ServerBaseURL=https://threed.localhost/viewer",
                "Launch3rdParty/ThreeDMedical/RestrictedUser=threed", ""));
        try (ViewerRun run = LaunchRun.launch(folder, "ThreeDMedical", "THREEDMEDICAL,GRANT_STUDY_ACCESS",
                "LAUNCH-EXTERNAL-VIEWER-ThreeDMedical", List.of("-Dwebbrowser.command=" + LaunchRun.recorder()),
                "ThreeDMedical-Enabled=true")) {
            String recorded = LaunchRun.recorded(folder);
            assertTrue(run.contains("ThreeDMedical feature: HTTP Post: url=" + run.getServerUrl()
                    + "/InteleBrowser/InteleBrowser.AccessRestrictions"), run.output());
            assertTrue(recorded.contains("arg1: https://threed.localhost/viewer") && recorded.contains("acc=A1001")
                    && recorded.contains("ip=127.0.0.1"), recorded + "\n" + run.output());
        }
    }
}
