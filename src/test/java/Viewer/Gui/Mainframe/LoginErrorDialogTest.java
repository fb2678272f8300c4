/*
 * Runs the program in this JVM against an archive whose copied control file has a broken section
 * header, with the browser command replaced by a script that records its arguments. A polling
 * check looks for the "Login error" dialog on the event thread and keeps its "Open error page"
 * button. The test clicks that button, then polls the record file until an argument line holds a
 * page under the server's URL. The server is stopped in the finally block, whether or not the
 * dialog appeared.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;
import testsupport.window.RunningViewer;

/**
 * A bad control-file line stops the start with "Login failed."; the dialog's button that opens
 * the control file's error page in the web browser is labelled so, and its click opens that page.
 */
class LoginErrorDialogTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void badControlFileLineOffersTheErrorPageByItsName() throws Exception {
        // Skips without an X display, because the start opens a dialog.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        ShippedArchive.copySettings(data);
        Path controlFile = data.resolve("control-file.txt");
        // Turns the "[MelvaVo]" header into an unclosed "[MelvaVo" so that reading the control
        // file fails; if the copied file has no such line ending in "\n", replace changes nothing.
        Files.writeString(controlFile, Files.readString(controlFile).replace("[MelvaVo]\n", "[MelvaVo\n"));
        ArchiveServer server = ShippedArchive.start(data);
        Path record = home.resolve("browser.log");
        // Set as system properties because the program runs in this same JVM; nothing here clears
        // them afterwards.
        System.setProperty("user.home", home.toString());
        System.setProperty("melvavo.multiUserMode", "true");
        // The env prefix passes LAUNCH_RECORD to the script, so each browser launch is written to
        // browser.log in the temporary home.
        System.setProperty("webbrowser.command", "/usr/bin/env LAUNCH_RECORD=" + record + " "
                + Paths.get("stubs/launch/record.sh").toAbsolutePath());
        String url = "http://127.0.0.1:" + server.getPort();
        // main runs on a daemon thread, so the test thread stays free to watch for the dialog and
        // a start that blocks there cannot keep the JVM alive.
        Thread start = new Thread(() -> CViewer.main(new String[] {"-server", url, "-user", "ann", "-password", "secret"}));
        start.setDaemon(true);
        start.start();
        try {
            AtomicReference<AbstractButton> button = new AtomicReference<>();
            RunningViewer.waitFor(() -> {
                try {
                    SwingUtilities.invokeAndWait(() -> {
                        for (Window window : Window.getWindows()) {
                            // Only a showing Dialog whose title is exactly "Login error" is
                            // searched for the button.
                            if (window.isShowing() && window instanceof Dialog && "Login error".equals(((Dialog) window).getTitle())) {
                                button.set(RunningViewer.button(window, "Open error page"));
                            }
                        }
                    });
                } catch (Exception e) {
                    // invokeAndWait throws checked exceptions, which the lambda cannot, so they
                    // are rethrown unchecked.
                    throw new IllegalStateException(e);
                }
                return button.get() != null;
            }, "the login error dialog's Open error page button");
            // The click is queued on the event thread instead of being made from the test thread.
            SwingUtilities.invokeLater(button.get()::doClick);
            // Record lines starting with "arg" hold the script's arguments; one containing url +
            // "/" shows a page on the server was opened.
            RunningViewer.waitFor(() -> RunningViewer.lines(record).stream().anyMatch(line -> line.startsWith("arg")
                    && line.contains(url + "/")), "the error page opened in the browser");
        } finally {
            server.stop();
        }
    }
}
