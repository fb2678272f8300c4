package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.ViewerRun;

/**
 * A user with the reporting-worklist privilege starts the program; WorklistFeature finds the
 * worklist component by its factory class, connects its data service for the session and the
 * search window gets the worklist tab, listing the orders of the archive's studies. Without the
 * component the feature is dropped and the program runs without the tab.
 */
class WorklistFeatureTest {

    @TempDir
    Path folder;

    @Test
    void worklistTabListsTheArchiveOrders() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,VIEW_REPORT,REPORTING_WORKLIST")) {
            run.start(List.of(), "list");
            run.await("DRIVER done");
            assertTrue(run.contains("WorklistFeature is enabled."), run.output());
            assertTrue(run.contains("InteleWorklist component created successfully."), run.output());
            assertTrue(run.contains("DRIVER listed M2001,A1002,A1001,A5005,A4004,A0901,A3003 dictate enabled=false"), run.output());
        }
    }

    @Test
    void withoutTheWorklistComponentTheFeatureIsDropped() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(folder, "VIEW_PATIENT_NAME,THUMBNAILS,VIEW_REPORT,REPORTING_WORKLIST")) {
            run.start(List.of("-Dworklist.factory=com.syrobex.rwl.integration.NoSuchFactory"), "open:A1001:P1001");
            run.await("DRIVER done");
            assertTrue(run.contains("InteleWorklist factory API is not present!"), run.output());
            assertTrue(run.contains("WorklistFeature not enabled."), run.output());
            assertFalse(run.contains("Creating InteleWorklist tab pane component"), run.output());
        }
    }
}
