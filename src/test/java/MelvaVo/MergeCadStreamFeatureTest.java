package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;

/**
 * Opening the mammography order M2001 launches Merge CADstream by itself: the configured Java
 * program (JRE path, -jar, the program's jar) with --open, the UID of the study shown and the
 * shared user; closing the window has it close that study, once.
 */
class MergeCadStreamFeatureTest {

    @Test
    void openingAMammographyOrderStartsTheJavaProgramToOpenItsStudy() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        String study = "arg4: --studyUID\narg5: 2.25.109876335619245153953093194668338089920\n";
        ViewingFrame frame = viewer.openOrder("P2001", "M2001");
        viewer.awaitRecord("arg1: -jar\narg2: cadstream.jar\narg3: --open\n" + study + "arg6: --user\narg7: standin-shared\n");
        LaunchViewer.perform(frame, "Close all");
        viewer.awaitRecord("arg3: --close\n" + study);
        Thread.sleep(1000);
        assertEquals(1, viewer.records().split("arg3: --close\n", -1).length - 1, viewer.records());
    }
}
