package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Birads launch opens the worksheet page of the order in the desktop browser; opening an
 * order opens it by itself only when the user's preference is to launch it automatically.
 */
class BiradsFeatureTest {

    private static final String WORKSHEET = "/Radiologist/BiradsWorksheetFor/";

    @Test
    void launchOpensTheWorksheetInTheBrowser() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Birads");
        viewer.awaitRecord("arg1: http://127.0.0.1:" + viewer.http().getPort() + "/Radiologist/BiradsWorksheetFor/");
    }

    @Test
    void openingAnOrderUnderManualLaunchOpensNoWorksheet() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        int before = worksheets(viewer);
        viewer.openOrder("P5005", "A5005");
        Thread.sleep(3000);
        assertEquals(before, worksheets(viewer), viewer.records());
    }

    @Test
    void openingAnOrderUnderAutomaticLaunchOpensTheWorksheet() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        BiradsIntegration birads = (BiradsIntegration) viewer.state(BiradsFeature.class);
        LaunchViewer.onEventThread(() -> {
            birads.writeAutoOpen(viewer.getSession().getUserPreferences().getRootNode(), true);
            return null;
        });
        try {
            int before = worksheets(viewer);
            viewer.openOrder("P4004", "A4004");
            LaunchViewer.waitFor(15_000, () -> {
                try {
                    return worksheets(viewer) > before;
                } catch (Exception e) {
                    return false;
                }
            }, "the worksheet of the opened order");
        } finally {
            LaunchViewer.onEventThread(() -> {
                birads.writeAutoOpen(viewer.getSession().getUserPreferences().getRootNode(), false);
                return null;
            });
        }
    }

    private static int worksheets(LaunchViewer viewer) throws Exception {
        return viewer.records().split(WORKSHEET, -1).length - 1;
    }
}
