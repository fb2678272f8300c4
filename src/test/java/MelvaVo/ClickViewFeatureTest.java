package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The ClickView launch posts the login form of the order (accession without postfix, user, domain) to the ClickView server through the Internet Explorer launcher.
 */
class ClickViewFeatureTest {

    @Test
    void launchPostsTheLoginForm() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.launch("LAUNCH-EXTERNAL-VIEWER-ClickView");
        viewer.awaitLog("ClickView POST request to http://127.0.0.1:" + viewer.http().getPort()
                + "/LoginADAutoLogin.asp with parameters edtAccessionNo=A1001&edtUser=launcher&edtPassword=********&edtDomain=STANDIN");
    }
}
