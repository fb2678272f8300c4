package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The 3D Medical launch of a viewing window first asks the archive server, by HTTP POST, to
 * grant the 3D Medical user access to the study shown (the archive takes and records the grant),
 * then opens the 3D Medical page of the order's accession in the desktop browser.
 */
class ThreeDMedicalFeatureTest {

    @Test
    void launchGrantsStudyAccessAndOpensThePage() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-ThreeDMedical");
        String records = viewer.awaitRecord("arg1: http://127.0.0.1:8090/threed?");
        assertTrue(records.contains("acc=A1001") && records.contains("ip=127.0.0.1"), records);
        viewer.awaitLog("ThreeDMedical feature: HTTP Post: url=http://127.0.0.1:" + viewer.getServer().getPort()
                + "/InteleBrowser/InteleBrowser.AccessRestrictions");
        // The archive took the grant of the session's user: the 3D Medical user of launcher2's
        // preferences may see A1001's study.
        Path grants = viewer.getRoot().resolve("data/records/grants.log");
        LaunchViewer.waitFor(15_000, () -> Files.exists(grants), "the archive's record of the grant");
        assertTrue(Files.readString(grants).contains("username=launcher2\tgranted=threed\tstudies="
                + "2.25.70571912114256665541492108750107835126"), Files.readString(grants));
    }
}
