package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Mirada XD launch of a viewing window retrieves the supported series of the study shown
 * into a folder of the study and starts the configured program with its path.
 */
class MiradaXDIntegrationTest {

    @Test
    void launchStartsTheProgramWithTheRetrievedFiles() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-MiradaXD");
        String records = viewer.awaitRecord("/MiradaXD/2.25.70571912114256665541492108750107835126\n");
        assertTrue(records.contains("arg1: --open\narg2: /"), records);
    }
}
