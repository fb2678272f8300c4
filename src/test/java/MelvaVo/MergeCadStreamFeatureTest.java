package MelvaVo;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * J70: opening the mammography order M2001 launches Merge CADstream by itself: the configured Java
 * program (JRE path, -jar, the program's jar) with --open, the UID of the study shown and the
 * shared user.
 */
class MergeCadStreamFeatureTest {

    @Test
    void openingAMammographyOrderStartsTheJavaProgramToOpenItsStudy() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        viewer.openOrder("P2001", "M2001");
        viewer.awaitRecord("arg1: -jar\narg2: cadstream.jar\narg3: --open\narg4: --studyUID\n"
                + "arg5: 2.25.109876335619245153953093194668338089920\narg6: --user\narg7: standin-shared\n");
    }
}
