package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening an order sends MagView a length-prefixed message with the patient and accession.
 */
class MagViewFeatureTest {

    @Test
    void openedOrderIsSentToMagView() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.frame();
        String received = viewer.socket("MagView").await("|P1001|A1001");
        // A 4-byte big-endian length, then that many bytes of text.
        int length = (received.charAt(0) << 24) | (received.charAt(1) << 16) | (received.charAt(2) << 8) | received.charAt(3);
        String message = received.substring(4, 4 + length);
        assertTrue(message.matches("MagView\\|MelvaVo\\|[-0-9a-f]{36}\\|P1001\\|A1001\\s*"), message);
    }
}
