package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ezjcom.JComException;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * JX2 is driven over COM, which only Windows has: here the session declines it, and its COM server object asks the COM bridge for the JX2 class id, which the bridge stand-in refuses.
 */
class Jx2FeatureTest {

    @Test
    void comServerAsksForTheJx2Class() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.awaitLog("JX2 Integration is only supported under Windows");
        JComException refused = assertThrows(JComException.class, () -> new Jx2ServerObject().connect());
        assertTrue(refused.getMessage().contains("{26AEE9FA-92DA-4DD8-8BA7-881EB9875FDF}"), refused.getMessage());
    }
}
