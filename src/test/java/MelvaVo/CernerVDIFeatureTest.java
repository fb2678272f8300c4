package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ezjcom.JComException;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Cerner VDI integration talks to the Cerner desktop client over COM, which only Windows has: here the session declines it, and its COM server object asks the COM bridge for the Cerner class id, which the bridge stand-in refuses.
 */
class CernerVDIFeatureTest {

    @Test
    void comServerAsksForTheCernerClass() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.awaitLog("Cerner VDI Integration is only supported under Windows");
        JComException refused = assertThrows(JComException.class, () -> new CernerVDIServer().connect());
        assertTrue(refused.getMessage().contains(CernerVDIServer.CLSID), refused.getMessage());
    }
}
