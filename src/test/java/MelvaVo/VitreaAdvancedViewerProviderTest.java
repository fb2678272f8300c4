package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J82: the launch hands the vitrea: URL of the accession to the Windows URL handler; here the handler is missing and the launch fails at the program start.
 */
class VitreaAdvancedViewerProviderTest {

    @Test
    void launchHandsTheAccessionUrlToTheUrlHandler() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-VitreaAdvancedViewer");
        viewer.awaitLog("Launching Vitrea Advanced Viewer: [rundll32.exe, url.dll,FileProtocolHandler, vitrea://launchbasic?accessionNumber=A1001]");
        assertTrue(viewer.awaitLog("Cannot run program \"rundll32.exe\"").contains("Vitrea Advanced Viewer: the launch failed"));
    }
}
