package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The launch hands the vitrea: URL of the accession to the Windows URL handler; here the handler is missing and the launch fails at the program start.
 */
class VitreaAdvancedViewerLaunchFeatureTest {

    @Test
    void launchHandsTheAccessionUrlToTheUrlHandler() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-VitreaAdvancedViewer");
        viewer.awaitLog("Launching Vitrea Advanced Viewer: [rundll32.exe, url.dll,FileProtocolHandler, vitrea://launchbasic?accessionNumber=A1001]");
        // Other launches may fail on the same missing handler: this one's failure names it.
        LaunchViewer.waitFor(15_000, () -> {
            String log = viewer.log();
            int failed = log.indexOf("Vitrea Advanced Viewer: the launch failed");
            return failed >= 0 && log.indexOf("Cannot run program \"rundll32.exe\"", failed) > 0;
        }, "the launch to fail at the missing URL handler");
    }
}
