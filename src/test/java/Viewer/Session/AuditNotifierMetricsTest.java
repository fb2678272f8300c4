package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

import standin.worklist.ViewerRun;

/**
 * In a started session, an order opened and closed with the worklist tab's View and Close
 * buttons is recorded in the archive server's audit trail through the session's audit sender; a
 * notification goes to the server through its remote notifier, and a metric event of its window
 * through the session's metrics feature.
 */
class AuditNotifierMetricsTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void openingAndClosingAnOrderInTheWorklistTabIsAudited() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ViewerRun run = new ViewerRun(data, "VIEW_PATIENT_NAME,THUMBNAILS,REPORTING_WORKLIST")) {
            run.start(List.of(), "view:A1001", "close:A1001");
            run.await("DRIVER close done A1001");
            String opened = "username=" + ViewerRun.USER + "\taccessionNumber=A1001\taction=ViewStudy";
            String closed = "username=" + ViewerRun.USER + "\taccessionNumber=A1001\taction=CloseStudy";
            long deadline = System.currentTimeMillis() + 10_000;
            while (!(recorded(run, opened) && recorded(run, closed)) && System.currentTimeMillis() < deadline) {
                Thread.sleep(200);
            }
            assertTrue(recorded(run, opened) && recorded(run, closed), run.records("audit") + "\n" + run.output());
        }
    }

    private static boolean recorded(ViewerRun run, String text) throws Exception {
        return run.records("audit").stream().anyMatch(line -> line.contains(text));
    }

    @Test
    void notificationAndMetricReachTheServer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    Arrays.asList("notify:Monitor calibration is due", "metric:321"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER steps over", 90_000), viewer.output());
            assertTrue(run.awaitRecord("notifications", "message=Monitor calibration is due", 10_000),
                    run.records("notifications") + "\n" + viewer.output());
            assertTrue(run.awaitRecord("notifications", "code=IV_4", 1_000), run.records("notifications").toString());
            assertTrue(run.awaitRecord("metrics", "name=ProtocolMatchTime", 10_000), run.records("metrics") + "\n" + viewer.output());
            assertTrue(run.awaitRecord("metrics", "millis=321", 1_000), run.records("metrics").toString());
        }
    }
}
