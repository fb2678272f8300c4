package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order sends its accession to the RIS socket of the Artefact settings.
 */
class ArtefactFeatureTest {

    @Test
    void openedOrderIsSentToTheRisSocket() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        assertTrue(viewer.socket("Artefact").await("RISPACS-SYNCHRO|A1001\n").startsWith("RISPACS-SYNCHRO|A1001"));
    }
}
