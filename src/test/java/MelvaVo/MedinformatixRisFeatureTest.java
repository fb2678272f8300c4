package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The window's "view order" action tells the MedInformatix RIS, over its socket, to close its chart and open the order's patient and accession.
 */
class MedinformatixRisFeatureTest {

    @Test
    void viewOrderOpensTheChart() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("view-order-MedinformatixRis");
        viewer.socket("Medinformatix").await("CLOSECHART\nACCOUNT=P1001\nXACID=A1001\nOPENCHART\n");
    }
}
