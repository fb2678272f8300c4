package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The window's "view order" action asks the Ird RIS, over its socket, to open the report of the order's accession.
 */
class IrdRisFeatureTest {

    @Test
    void viewOrderAsksTheRisToOpenTheReport() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.socket("Ird").respond(line -> line.startsWith("OPENREPORT ") ? "ack:openreport " + line.substring(11).toLowerCase() + "\r\n" : null);
        viewer.launch("view-order-IrdRis");
        viewer.socket("Ird").await("OPENREPORT A1001");
    }
}
