package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order sends Comrad a load request (accession, patient, user) at its configured URL.
 */
class ComradFeatureTest {

    @Test
    void openedOrderSendsALoadRequest() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        viewer.http().await("GET /comrad?action=load&accessionNumber=A1001&patientId=P1001&username=launcher\n");
    }
}
