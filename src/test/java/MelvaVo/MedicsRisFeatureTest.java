package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Loading an order tells the ADS MedicsRIS server, by an HTTP GET at its configured address
 * and port, this machine's address and the order's accession; the server's answer is accepted.
 */
class MedicsRisFeatureTest {

    @Test
    void loadedOrderIsSentToTheRis() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        String request = viewer.socket("MedicsRis").await("?A1001 HTTP/1.1\r\n");
        assertTrue(request.startsWith("GET /pd3^tkvbw?") && request.contains("?A1001 HTTP/1.1\r\n"), request);
        viewer.awaitLog("ADS MedicsRIS: sending load request for accession number A1001");
        assertTrue(!viewer.log().contains("ADS MedicsRIS: Error loading order"), "the RIS's answer was refused");
    }
}
