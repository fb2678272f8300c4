package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.ViewerRun;

/**
 * The worklist drives the viewer through WorklistViewerSystem. "View" on an order opens a
 * viewing window bound to that order (its studies searched and loaded from the archive); "Close"
 * closes the order's window again, as does closing the window itself.
 */
class WorklistViewerSystemTest {

    @TempDir
    Path folder;

    @Test
    void viewOpensTheOrderAndCloseClosesIt() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,VIEW_REPORT,REPORTING_WORKLIST")) {
            run.start(List.of(), "view:A1001", "close:A1001");
            run.await("DRIVER done");
            assertTrue(run.contains("DRIVER frame A1001"), run.output());
            assertTrue(run.contains("DOE^JANE (VIEW), with a tab listener, checking locks"), run.output());
            assertTrue(run.contains("DRIVER close done A1001"), run.output());
        }
    }

    /** Closing the order's window tells the worklist, which closes the order's dictation. */
    @Test
    void closingTheWindowClosesTheOrderInTheWorklist() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,REPORTING_WORKLIST,DICTATE_REPORT,THIRD_PARTY_RIS,CLICKVIEW",
                "[CLINICAL_VIEWER_SITE_PREFERENCES]", "Ris_Integration_List=ClickView", "[InteleViewer3rdParty]",
                "ClickView-ServerBaseURL=https://clickview.localhost", "ClickView-AcceptedModality=CT")) {
            run.start(List.of("-Dworklist.dictationSystem=POWERSCRIBE360_CLICKVIEW"), "dictate:A1001", "window:A1001");
            run.await("DRIVER done");
            assertTrue(run.contains("Worklist: order closed [patient P1001, accession A1001"), run.output());
            assertTrue(run.contains("DRIVER window done A1001") && !run.contains("with the dictation panel"), run.output());
        }
    }
}
