/*
 * Drives the screen-capture feature end to end against an archive server started for each test
 * from a temporary data folder. Setup logs in through the XML authenticator to get a session id
 * and sets the encoder property from the command given in README.md. The test toggles the
 * feature's menu action to record and then stop, and waits for the RecordingResult published on
 * the session's event bus. It then checks the frames on disk and drives the review window through
 * Send and its confirmation. Finally it unzips the one uploaded file to check the notes and the
 * video. Teardown clears the property, disposes the windows the test opened and stops the server.
 */
package com.syrobex.viewer.screencapture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.XmlDataPacsUserAuthenticator;
import UserXml.XmlUser;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.screencapture.recorder.RecordingResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * The screen-capture feature's menu action records the screen into JPEG frames
 * (RecorderActor, JpegFrameProcessor) and, when stopped, opens the reviewer (ReviewerLauncher),
 * which encodes the frames with the encoder program (stubs/encoder/encode.sh standing in) and, on
 * Send, uploads the video and the user's notes to the archive stand-in with the session's login.
 */
class ScreenCaptureFeatureTest {

    /**
     * A new directory for each test: the settings are copied into it, the server serves from it,
     * and uploads/logs and records/logs.log are read back from it.
     */
    @TempDir
    Path data;

    private ArchiveServer server;
    private ViewerSession session;
    /**
     * Windows open before the test, so that teardown disposes only the windows the feature opened.
     */
    private List<Window> windowsBefore;

    @BeforeEach
    void startServerAndLogIn() throws Exception {
        windowsBefore = Arrays.asList(Window.getWindows());
        ShippedArchive.copySettings(data);
        server = ShippedArchive.start(data);
        // Built from the port the started server reports, and shared by the authenticator and the
        // session so that the upload reaches this same server.
        URL baseUrl = new URL("http://127.0.0.1:" + server.getPort() + "/");
        // The login gives the session id the session carries; the later check for username=ann in
        // the server's record depends on these credentials.
        XmlUser user = new XmlDataPacsUserAuthenticator()
                .authenticate(new PacsAuthenticationRequest(baseUrl, "ann", "secret", null, null, "test-client"));
        session = new ViewerSession(baseUrl, false);
        session.setUsername("ann");
        session.setSessionId(user.getSessionId().getValue());
        // The encoder command of the README's start line, run from the project root.
        java.util.regex.Matcher start = java.util.regex.Pattern.compile("\"-Dscreencapture\\.encoder=\\$PWD/([^\"]+)\"")
                .matcher(Files.readString(Paths.get("README.md")));
        // The pattern captures the path after $PWD/ inside the quoted -D option; if README.md has
        // no such line, the test fails here.
        assertTrue(start.find(), "the README's start line gives the encoder");
        // Joins the absolute working directory with the captured relative path, so a capture of
        // "a/b.sh" with the working directory /w becomes "/w/a/b.sh".
        System.setProperty(ScreenCaptureConfig.ENCODER_PROPERTY, Paths.get("").toAbsolutePath() + "/" + start.group(1));
    }

    @AfterEach
    void stop() {
        // Cleared so that later tests in the same JVM do not inherit this encoder.
        System.clearProperty(ScreenCaptureConfig.ENCODER_PROPERTY);
        // Window.getWindows also returns windows that were created but not yet collected, so only
        // those missing from the snapshot are disposed.
        for (Window window : Window.getWindows()) {
            if (!windowsBefore.contains(window)) {
                window.dispose();
            }
        }
        server.stop();
    }

    @Test
    void recordingIsReviewedEncodedAndSentWithTheNotes() throws Exception {
        // Without a display the test is skipped rather than failed, since it records the screen
        // and shows the reviewer.
        assumeFalse(GraphicsEnvironment.isHeadless(), "records the screen and shows the reviewer");
        ScreenCaptureFeature.Recording recording = (ScreenCaptureFeature.Recording) new ScreenCaptureFeature()
                .createFeatureSessionState(session);
        // A one-slot holder that the subscriber fills; the test only polls for the key "result".
        Map<String, RecordingResult> results = new HashMap<>();
        session.getEventBus().subscribe(event -> results.put("result", (RecordingResult) event), RecordingResult.class);

        // Record, then Stop, from the menu action.
        SwingUtilities.invokeAndWait(() -> recording.action.actionPerformed(null));
        // The same action starts and stops recording, and its name switching to "Stop Screen
        // Recording" shows that recording began.
        assertTrue(await(() -> "Stop Screen Recording".equals(recording.action.getValue(javax.swing.Action.NAME)), 10),
                "recording started");
        // Records for 700 ms, which at the 10 fps named in the message is about seven frames;
        // requiring only three leaves room for start-up delay.
        Thread.sleep(700);
        SwingUtilities.invokeAndWait(() -> recording.action.actionPerformed(null));
        assertTrue(await(() -> results.containsKey("result"), 10), "recording result published");
        RecordingResult result = results.get("result");
        int frames = result.frames.getFrames().size();
        assertTrue(frames >= 3, "frames at 10 fps over 0.7 s: " + frames);
        File first = new File(result.directory, "sc0000.jpg");
        // The file may still be empty when the result arrives, so the test polls until it holds
        // bytes.
        assertTrue(await(() -> first.length() > 0, 5), "first frame written");
        // ImageIO.read returns null when no installed reader recognizes the data, so a non-null
        // result means a decodable image.
        assertNotNull(ImageIO.read(first), "frame is a readable JPEG");
        assertTrue(await(() -> recording.action.isEnabled()
                && "Record Screen".equals(recording.action.getValue(javax.swing.Action.NAME)), 5), "record again offered");

        // The reviewer encodes, Send asks, writes the notes and uploads.
        JFrame reviewer = (JFrame) awaitWindow(w -> w instanceof JFrame && "Screen Recording Review".equals(((JFrame) w).getTitle()));
        // Searches the reviewer's component tree depth first for the button by its text; if no
        // button matches, find returns null and the next line throws.
        AbstractButton send = find(reviewer, AbstractButton.class, b -> "Send to Server".equals(b.getText()));
        // Send becomes enabled only once the encoder has finished, for which the test allows up to
        // 15 s.
        assertTrue(await(send::isEnabled, 15), "Send enabled once the encoder finished");
        File video = new File(result.directory, "recording.avi");
        assertTrue(video.length() > first.length(), "encoder wrote the video from the frames");
        // The predicate accepts any text area, so the first JTextArea in depth-first order is
        // taken as the notes field.
        JTextArea notes = find(reviewer, JTextArea.class, t -> true);
        SwingUtilities.invokeAndWait(() -> notes.setText("Window level jumps on the second series"));
        // invokeLater rather than invokeAndWait, because the click opens a confirmation dialog;
        // waiting for the click to return would block the test thread while the dialog is open.
        SwingUtilities.invokeLater(send::doClick);
        JDialog confirm = (JDialog) awaitWindow(w -> w instanceof JDialog && w.isShowing()
                && "Send to Server".equals(((JDialog) w).getTitle()));
        AbstractButton yes = find(confirm, AbstractButton.class, b -> "Yes".equals(b.getText()));
        SwingUtilities.invokeLater(yes::doClick);

        // The server places uploads under uploads/logs in the data folder, and exactly one file
        // must appear there.
        Path uploads = data.resolve("uploads/logs");
        assertTrue(await(() -> Files.isDirectory(uploads) && list(uploads).size() == 1, 15), "recording uploaded");
        Map<String, byte[]> entries = unzip(list(uploads).get(0));
        assertEquals("Window level jumps on the second series", new String(entries.get("Notes.txt"), StandardCharsets.UTF_8));
        byte[] uploadedVideo = entries.get("recording.avi");
        assertNotNull(uploadedVideo, "video uploaded: " + entries.keySet());
        // Masking with 0xff turns a signed byte such as -1 into 255, so the check compares the
        // first two bytes with the JPEG start-of-image marker 0xFF 0xD8.
        assertTrue((uploadedVideo[0] & 0xff) == 0xff && (uploadedVideo[1] & 0xff) == 0xd8, "video holds the JPEG frames");
        assertFalse(entries.containsKey("sc0000.jpg"), "single frames are not sent");
        // The server's record must show the session's user name, which proves the upload carried
        // the login.
        String record = new String(Files.readAllBytes(data.resolve("records/logs.log")), StandardCharsets.UTF_8);
        assertTrue(record.contains("username=ann"), record);
        // isDisplayable is false once the window is disposed; the recording folder must be deleted
        // as well.
        assertTrue(await(() -> !reviewer.isDisplayable() && !new File(result.directory).exists(), 10),
                "reviewer closed and the recording folder removed");
    }

    /**
     * Wraps IOException in UncheckedIOException so the method can be called inside a
     * BooleanSupplier lambda; try-with-resources closes the directory stream.
     */
    private static List<Path> list(Path dir) {
        try (Stream<Path> files = Files.list(dir)) {
            return files.collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * readAllBytes on a ZipInputStream reads only the current entry; if a name appears twice, the
     * later entry's bytes replace the earlier ones.
     */
    private static Map<String, byte[]> unzip(Path zip) throws IOException {
        Map<String, byte[]> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                entries.put(entry.getName(), in.readAllBytes());
            }
        }
        return entries;
    }

    private static Window awaitWindow(Predicate<Window> wanted) throws InterruptedException {
        // A one-element array, because the lambda can assign only into an effectively final local.
        Window[] found = new Window[1];
        assertTrue(await(() -> {
            for (Window window : Window.getWindows()) {
                // Returns the first showing window, in getWindows order, that matches; after 15 s
                // without a match the assertion fails.
                if (window.isShowing() && wanted.test(window)) {
                    found[0] = window;
                    return true;
                }
            }
            return false;
        }, 15), "window shown");
        return found[0];
    }

    /**
     * Tests each child before descending into it and returns the first match in depth-first order,
     * or null when nothing matches.
     */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> wanted) {
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && wanted.test(type.cast(child))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T inner = find((Container) child, type, wanted);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 50 ms using nanoTime, which is unaffected by changes to the wall clock; the
     * condition is checked at least once even when seconds is 0, and 15 s allows about 300 checks.
     */
    private static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.sleep(50);
        }
        return true;
    }
}
