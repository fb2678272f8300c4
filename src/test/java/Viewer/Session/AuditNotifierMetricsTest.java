package Viewer.Session;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * J115: in a started session, an audited study view goes to the archive server's audit trail
 * through the session's audit sender, a notification through its remote notifier, and a metric
 * event of its window through the session's metrics feature.
 */
class AuditNotifierMetricsTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void auditNotificationAndMetricReachTheServer() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    Arrays.asList("audit:ACC-2041", "notify:Monitor calibration is due", "metric:321"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(viewer.await("DRIVER steps over", 90_000), viewer.output());
            assertTrue(run.awaitRecord("audit", "source=IV\tusername=ann\taccessionNumber=ACC-2041\taction=ViewStudy", 10_000),
                    run.records("audit") + "\n" + viewer.output());
            assertTrue(run.awaitRecord("notifications", "message=Monitor calibration is due", 10_000),
                    run.records("notifications") + "\n" + viewer.output());
            assertTrue(run.awaitRecord("notifications", "code=IV_4", 1_000), run.records("notifications").toString());
            assertTrue(run.awaitRecord("metrics", "name=ProtocolMatchTime", 10_000), run.records("metrics") + "\n" + viewer.output());
            assertTrue(run.awaitRecord("metrics", "millis=321", 1_000), run.records("metrics").toString());
        }
    }
}
