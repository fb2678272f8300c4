package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J67: the 3D Medical launch of a viewing window first asks the archive server, by HTTP POST, to
 * grant the 3D Medical user access to the study shown, then opens the 3D Medical page of the
 * order's accession in the desktop browser.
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
    }
}
