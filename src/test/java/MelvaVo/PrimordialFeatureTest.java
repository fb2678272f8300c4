package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * With the Primordial integration the session starts the configured program and drops a
 * login message in its drop folder; opening an order in a viewing window drops an open-study
 * message naming the order.
 */
class PrimordialFeatureTest {

    @Test
    void sessionStartsTheProgramAndDropsLoginAndOpenStudyFiles() throws Exception {
        LaunchViewer viewer = LaunchViewer.get("launcher2");
        viewer.awaitLog("Launching Primordial: [");
        String login = viewer.dropped("primordial", "login.xml");
        assertTrue(login != null && login.contains("launcher2"), login);
        viewer.frame();
        String open = viewer.dropped("primordial", "openstudy.xml");
        assertTrue(open != null && open.contains("A1001") && open.contains("P1001"), open);
    }
}
