package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The Orion Health Connect South launch navigates Internet Explorer, over COM, to the
 * portal page of the patient shown; there is no COM here, so the browser is never made and the
 * launch fails with its message.
 */
class OrionHealthConnectSouthFeatureTest {

    @Test
    void launchNeedsInternetExplorerOverCom() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-OrionHealthConnectSouth");
        String log = viewer.awaitLog("Orion Health Connect South: An error occurred launching Orion Health Connect South");
        assertTrue(log.contains("/login-auth/saml?path=/patient/obfuscated_patient_id@2.16.840.1.113883.2.18.2/portal]"), log);
        assertTrue(log.contains("No COM control InternetExplorer.Application was made"), log);
    }
}
