package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J83: the Voxar 3D launch runs the configured program with its output folder.
 */
class Voxar3dCommandLineProviderTest {

    @Test
    void launchRunsTheConfiguredCommandLine() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-Voxar3dCommandLine");
        viewer.awaitRecord("arg1: /var=");
    }
}
