package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.worklist.ViewerRun;

/**
 * J61: the worklist drives the viewer through WorklistViewerSystem. "View" on an order opens a
 * viewing window bound to that order (its studies searched and loaded from the archive); "Close"
 * closes the order's window again.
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
}
