package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The VistaWeb launch opens the VistA web page of the window's patient in Internet Explorer,
 * driven over COM, as the site's shared user; here the COM bridge stand-in refuses the Internet
 * Explorer control, and the launch fails with a message.
 */
class VistaWebFeatureTest {

    @Test
    void launchAsksComForInternetExplorer() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-VistaWeb");
        String log = viewer.awaitLog("VistaWeb: the launch failed");
        assertTrue(log.contains("cannot use COM class InternetExplorer.Application"), log);
        assertTrue(viewer.log().contains("VistaWeb browser opened pid: P1001"), "no VistaWeb launch for P1001 in the log");
        // The page is asked for as the site's shared user, set only in the control file.
        VistaWebSessionState state = (VistaWebSessionState) viewer.state(VistaWebFeature.class);
        assertEquals("standin-shared", state.getEffectiveUserName());
        assertEquals("4242", state.getEffectiveDuz());
    }
}
