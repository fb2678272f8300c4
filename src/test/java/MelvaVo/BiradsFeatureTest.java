package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J88: the Birads launch opens the worksheet page of the order in the desktop browser.
 */
class BiradsFeatureTest {

    @Test
    void launchOpensTheWorksheetInTheBrowser() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Birads");
        viewer.awaitRecord("arg1: http://127.0.0.1:" + viewer.http().getPort() + "/Radiologist/BiradsWorksheetFor/");
    }
}
