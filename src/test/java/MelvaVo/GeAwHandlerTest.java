package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * A GE AW tool of the "GE AW" menu, enabled for the modality of the active image, runs the configured GE AW server program with the tool's command, the patient ID, and the study and series of that image.
 */
class GeAwHandlerTest {

    @Test
    void toolRunsTheServerProgram() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("Volume Viewer");
        viewer.awaitRecord("arg1: volume-viewer\narg2: P1001\narg3: 2.25.70571912114256665541492108750107835126\n");
        // The layout updates of the order's load, before its views show images, fail no listener.
        assertFalse(viewer.log().contains("GeAwHandler.onLayoutEvent"));
    }
}
