package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The OrthoView launch opens the service page with the DICOM retrieve key of the order's accession in the desktop browser.
 */
class OrthoViewFeatureTest {

    @Test
    void launchOpensTheRetrievePageInTheBrowser() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Materialise-OrthoView");
        viewer.awaitRecord("arg1: http://127.0.0.1:" + viewer.http().getPort() + "/orthoview/launch?DICOMRETRIEVE=[0x0008][0x0050]:A1001\n");
    }
}
