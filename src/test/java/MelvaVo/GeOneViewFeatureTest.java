package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ezjcom.JComException;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * GE OneView is driven over COM, which only Windows has: here the session declines it, and its COM server object asks the COM bridge for the OneView class id, which the bridge stand-in refuses.
 */
class GeOneViewFeatureTest {

    @Test
    void comServerAsksForTheOneViewClass() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.awaitLog("GE OneView Integration is only supported under Windows");
        JComException refused = assertThrows(JComException.class, () -> new GeOneViewServer().connect());
        assertTrue(refused.getMessage().contains(GeOneViewServer.serverClassId), refused.getMessage());
    }
}
