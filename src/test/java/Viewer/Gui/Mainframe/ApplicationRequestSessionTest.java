package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * A request for another user, handed to the running program by a second start, is served by
 * ApplicationRequestInitialisationPerformer with a new session: logged in on the archive server,
 * with its own main window, beside the first session.
 */
class ApplicationRequestSessionTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void requestForAnotherUserOpensASecondSessionWithItsWindow() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        List<String> multiUser = Collections.singletonList("-Dmelvavo.multiUserMode=true");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer first = run.startViewer(home, multiUser, Collections.singletonList("window:- bob -"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(first.await("DRIVER started", 90_000), first.output());

            ArchiveRun.Viewer second = run.startViewer(home, multiUser, Collections.emptyList(),
                    "-server", run.getUrl(), "-user", "bob", "-password", "secret2");
            assertTrue(second.await("answered: OK", 60_000), second.output());
            assertTrue(first.await("Found 0 current IV sessions for user [bob]", 30_000), first.output());
            assertTrue(first.await("Session started for user [bob]", 60_000), first.output());
            assertTrue(first.await("DRIVER done window:- bob -", 60_000), first.output());
            assertTrue(first.contains("DRIVER window Viewer.Gui.Mainframe.ViewingFrame ["), first.output());
        }
    }
}
