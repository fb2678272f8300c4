/*
 * Starts an archive run and two viewer processes in multi-user mode, one after the other, and
 * judges each start by its output and by the run's "licences" records. The first user's start
 * leaves exactly one record, marked as refused, and no "Received DICOM site license" line. The
 * second user's start logs why it skipped the check, and the record count stays at one, so that
 * start sent no request. Both viewers share the same temporary home.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * At start-up a user with the DICOM_SITE_LICENSE privilege asks the archive server for a DICOM
 * site licence; the stand-in server refuses every request, so the program goes on without it. A
 * user without the privilege asks nothing.
 */
class DicomSiteLicenseTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void privilegedUserAsksTheServerWhichRefusesOthersDoNotAsk() throws Exception {
        // Skips rather than fails when no X display is set, because the viewers open windows.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        // JVM option handed to each viewer process to switch multi-user mode on.
        List<String> multiUser = Collections.singletonList("-Dmelvavo.multiUserMode=true");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer ann = run.startViewer(home, multiUser, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            // await blocks for up to 90 seconds for the startup line; the whole output is the
            // failure message.
            assertTrue(ann.await("ApplicationStartup: checkForSiteLicense", 90_000), ann.output());
            assertEquals(1, run.records("licences").size(), run.records("licences").toString());
            // The record's fields are tab-separated, and granted=false is the server's refusal.
            assertTrue(run.records("licences").get(0).contains("username=ann\tgranted=false"), run.records("licences").toString());
            assertFalse(ann.contains("Received DICOM site license"), ann.output());
            ann.stop();

            ArchiveRun.Viewer bob = run.startViewer(home, multiUser, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "bob", "-password", "secret2");
            assertTrue(bob.await("ApplicationStartup: checkForSiteLicense", 90_000), bob.output());
            // The second user's output names the missing privilege as the reason no request was
            // made.
            assertTrue(bob.contains("because user bob does not have dicom_site_license privilege"), bob.output());
            // Still one record, so the second start added none.
            assertEquals(1, run.records("licences").size(), run.records("licences").toString());
        }
    }
}
