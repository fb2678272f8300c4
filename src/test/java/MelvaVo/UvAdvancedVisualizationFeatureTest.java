package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J85: with the enhanced viewer offered by the archive's web tier (its features query answers
 * foviaAvailable) and a series that makes a volume, the Advanced Visualization toggle opens the
 * Fovia viewer page of the active image in the window's embedded browser, whose engine the browser
 * stand-in refused for its licence key.
 */
class UvAdvancedVisualizationFeatureTest {

    @Test
    @Disabled("Blocked: the page address carries the active view's window level, and the view's display parameters have none (DisplayParameters.getWindowLevel() is null), so building the address fails")
    void toggleOpensTheEmbeddedViewer() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        assertTrue(viewer.awaitLog("Ev features response returned code :::200 and isFoviaAvailable : true") != null);
        int mark = viewer.log().length();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-UvAdvancedVisualization");
        LaunchViewer.waitFor(15_000, () -> viewer.log().indexOf("The embedded browser could not be started", mark) >= 0,
                "the embedded browser to be asked for the page");
        assertTrue(viewer.log().indexOf("the launch failed", mark) < 0, viewer.log().substring(mark));
    }
}
