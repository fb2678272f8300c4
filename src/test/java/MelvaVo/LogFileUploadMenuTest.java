/*
 * Starts an archive server and a viewer in multi-user mode whose post-startup driver opens the
 * send-log-files menu, types a unique description and clicks Submit. The test then polls the
 * server's upload folder until a received zip holds that description. uploadedWith scans each
 * archive under uploads/logs entry by entry, and read turns each entry into text for the search.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import Viewer.Session.testrun.ArchiveRun;

/**
 * File > "Send log files to server" in the main window asks for a description, then
 * uploads the log files with it to the archive server.
 */
class LogFileUploadMenuTest {

    @TempDir
    Path data;

    @TempDir
    Path home;

    @Test
    void sendLogFilesUploadsTheLogsWithTheDescription() throws Exception {
        // Swing windows cannot open without a display, so the test is skipped rather than failed
        // when DISPLAY is unset.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display (run under xvfb-run)");
        // The nanoTime suffix makes the description unique, so a zip left by another run cannot
        // match it.
        String description = "Images flicker on the second monitor " + System.nanoTime();
        try (ArchiveRun run = new ArchiveRun(data)) {
            run.start();
            ArchiveRun.Viewer viewer = run.startViewer(home, Collections.singletonList("-Dmelvavo.multiUserMode=true"),
                    ArchiveRun.afterStartupUpload("menu:SEND-LOG-FILES", "text:" + description, "click:Submit"),
                    "-server", run.getUrl(), "-user", "ann", "-password", "secret");
            // The driver's "steps over" line marks the end of all scripted steps; 90 seconds
            // covers start-up, login and the menu steps.
            assertTrue(viewer.await("DRIVER steps over", 90_000), viewer.output());
            assertTrue(viewer.contains("DRIVER done click:Submit"), viewer.output());
            // The upload may finish after the click returns, so the folder is polled every 300 ms
            // for up to 30 s before the final assertion.
            long deadline = System.currentTimeMillis() + 30_000;
            while (!uploadedWith(description) && System.currentTimeMillis() < deadline) {
                Thread.sleep(300);
            }
            assertTrue(uploadedWith(description), "no upload holds the description\n" + viewer.output());
        }
    }

    /** Whether a log archive the server received holds the text. */
    private boolean uploadedWith(String text) throws IOException {
        // A missing folder means nothing has been uploaded yet, so the poll simply goes on.
        Path uploads = data.resolve("uploads").resolve("logs");
        if (!Files.isDirectory(uploads)) {
            return false;
        }
        try (Stream<Path> files = Files.list(uploads)) {
            for (Path zip : (Iterable<Path>) files::iterator) {
                try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
                    for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                        if (read(in).contains(text)) {
                            return true;
                        }
                    }
                } catch (IOException e) {
                    // Still being written.
                }
            }
        }
        return false;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        // ISO-8859-1 maps every byte to one char, so no entry fails to decode, and an ASCII
        // description still matches.
        return new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
    }
}
