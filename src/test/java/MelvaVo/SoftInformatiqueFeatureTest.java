package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order sends its accession, one line, to the SoftInformatique RIS socket.
 */
class SoftInformatiqueFeatureTest {

    @Test
    void openedOrderIsSentToTheRisSocket() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        assertTrue(viewer.socket("SoftInformatique").await("A1001\r\n").startsWith("A1001\r\n"));
    }
}
