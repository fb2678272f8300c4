/*
 * Opens order A1001, writes an ExamClose XML request into the epic-peer-review folder under the
 * launch root, and then polls for up to 30 s for a reply file whose name is epic_StudyClose_
 * followed by digits. The reply is read inside the poll into an AtomicReference, since the lambda
 * cannot assign a local variable. Its content, the removal of the request file and the closing of
 * the window are checked only after the reply has appeared.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import Viewer.Gui.Mainframe.ViewingFrame;

import testsupport.launch.LaunchViewer;

/**
 * Epic drops a close request for an open order into the [EpicPeerReview] folder; the program
 * closes the order's window and answers with a StudyClose file for the order in the same folder.
 */
class EpicPeerReviewFeatureTest {

    @Test
    void closeRequestClosesTheOrderAndDropsAStudyCloseFile() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        Path folder = viewer.getRoot().resolve("epic-peer-review");
        Files.write(folder.resolve("epic-request.xml"), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<epic>\n"
                + "  <Event>ExamClose</Event>\n  <PatientID>P1001</PatientID>\n  <AccessionNumber>A1001</AccessionNumber>\n</epic>\n")
                .getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> dropped = new AtomicReference<>();
        LaunchViewer.waitFor(30_000, () -> {
            // listFiles gives null when the folder cannot be listed, which is treated like no
            // match; only the first matching file is read.
            File[] files = folder.toFile().listFiles((dir, name) -> name.matches("epic_StudyClose_\\d+\\.xml"));
            if (files == null || files.length == 0) {
                return false;
            }
            try {
                dropped.set(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
                return true;
            } catch (java.io.IOException e) {
                return false;
            }
        }, "an epic_StudyClose file in " + folder);
        assertTrue(dropped.get().contains("<AccessionNumber>A1001</AccessionNumber>")
                && dropped.get().contains("<PatientID>P1001</PatientID>") && dropped.get().contains("<EventType>CLOSE</EventType>"),
                dropped.get());
        assertTrue(!Files.exists(folder.resolve("epic-request.xml")), "the request was taken");
        // Passes if the session no longer lists the frame or if the frame is no longer showing;
        // the session's list is read on the event thread.
        assertTrue(!LaunchViewer.onEventThread(() -> viewer.getSession().getMainframes().contains(frame)) || !frame.isShowing(),
                "the order's window closed");
    }
}
