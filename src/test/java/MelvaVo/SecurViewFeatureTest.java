package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * The SecurView integration drops its messages in the file the user's preferences name: a
 * login message when the session starts, then an open-patient message naming the order opened in
 * a viewing window.
 */
class SecurViewFeatureTest {

    @Test
    void loginAndOpenedOrderAreDroppedForTheReader() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.frame();
        LaunchViewer.waitFor(20_000, () -> {
            try {
                String dropped = viewer.dropped("securview", "securview.xml");
                return dropped != null && dropped.contains("<Event>Login</Event>") && dropped.contains("A1001");
            } catch (InterruptedException e) {
                return false;
            }
        }, "SecurView's login and open-patient messages");
    }
}
