package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * File > Auto login, confirmed with the user's password (checked by the archive server),
 * stores the automatic login for the server; the next start without a password logs the user in
 * with it. A wrong password is refused and stores nothing.
 */
class AutoLoginHandlerTest {

    /** Multi-user mode (no fixed port), and the site passphrase the stored password is encrypted with. */
    private static final List<String> OPTIONS = Arrays.asList("-Dmelvavo.multiUserMode=true", "-Dsyrobex.settings.key=site passphrase");

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void confirmedAutoLoginLogsTheNextStartIn() throws Exception {
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer first = run.startViewer(home, OPTIONS,
                    ArchiveRun.afterStartupUpload("menu:AUTO-LOGIN", "window:Enable Automatic Login", "text:wrong", "click:OK",
                            "text:secret", "click:OK"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            assertTrue(first.await("CredentialStore: automatic login stored for user 'ann'", 90_000), first.output());
            // The wrong password kept the dialog open for the right one.
            assertTrue(first.contains("DRIVER done text:secret"), first.output());
            first.stop();

            ArchiveRun.Viewer second = run.startViewer(home, OPTIONS, Collections.emptyList(), "-server", run.getUrl());
            assertTrue(second.await("Session started for user [ann]", 90_000), second.output());
            assertTrue(second.contains("StartupTask: using the automatic login of user [ann]"), second.output());
            assertTrue(second.contains("Automatic login is: ENABLED."), second.output());
        }
    }
}
