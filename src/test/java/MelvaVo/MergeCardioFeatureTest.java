package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Merge Cardio launch opens the study review page for the patient shown in Internet
 * Explorer over COM; here the COM bridge refuses, and the launch stops there.
 */
class MergeCardioFeatureTest {

    @Test
    void launchAsksInternetExplorerForTheStudyReviewPage() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-MergeCardio");
        String log = viewer.awaitLog("Merge Cardio: the launch failed");
        assertTrue(log.contains("JComException: COM is not available on this platform: cannot use COM class InternetExplorer.Application"),
                log);
    }
}
