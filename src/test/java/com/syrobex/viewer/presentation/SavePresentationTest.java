/*
 * Two tests on one running viewer share its archive record file, records/stored.log. Each notes
 * the line count before saving, waits for new lines, takes the stored object's UID from the new
 * record, and reads its file from dicom/stored. The first saves the shown order and checks the
 * upload, the controller's list and the Save action's state. The second stores a key image note,
 * reopens the order, inverts a series view beside the key image view, saves, and checks that Clear
 * and apply switch the inversion off and on. Both save A1001 in one JVM, so the second waits a
 * second first.
 */
package com.syrobex.viewer.presentation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;

import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.Action;

import org.junit.jupiter.api.Test;

import testsupport.launch.LaunchViewer;
import testsupport.window.RunningViewer;

/**
 * The "save-presentation" action of a viewing window saves the selected view's order as a
 * grayscale softcopy presentation state: one object per shown series, uploaded to the archive
 * stand-in (storeDicom) with the session's login, and kept by the window for its study. Save is
 * off while the save runs, and on again once it is done.
 */
class SavePresentationTest {

    @Test
    void saveActionUploadsAPresentationStateOfTheShownSeries() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(frame, "A0901");
        // The series shown is kept to check that the saved object references it.
        RunningViewer.waitFor(() -> shownSeries(frame) != null, "a view showing a series");
        String imageSeries = shownSeries(frame);
        Path stored = viewer.getData().resolve("records/stored.log");
        // Only records after this count belong to this save, since the log also holds earlier
        // tests' stores.
        int before = RunningViewer.lines(stored).size();

        RunningViewer.onEventThread(() -> {
            PresentationFrameExtender extender = frame.getFrameExtender(PresentationFrameExtender.class);
            // actionPerformed and both checks run in one event-thread step, so the disabled state
            // is set before the click returns, while the upload still runs.
            assertTrue(extender.saveAction.isEnabled(), "the Save button is enabled");
            extender.saveAction.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "save-presentation"));
            assertFalse(extender.saveAction.isEnabled(), "the Save button is off while the save runs");
            return null;
        });

        RunningViewer.waitFor(() -> RunningViewer.lines(stored).size() > before, "the presentation state stored in the archive");
        // The first new line is this save's record. The regex keeps the text after
        // "sopInstanceUid=" up to the next whitespace, which names the stored file.
        String record = RunningViewer.lines(stored).get(before);
        assertTrue(record.contains("username=ann"), record);
        String uid = record.replaceAll(".*sopInstanceUid=(\\S+).*", "$1");
        byte[] file = Files.readAllBytes(viewer.getData().resolve("dicom/stored/" + uid + ".dcm"));
        // ISO-8859-1 maps each byte to one character, so the binary file can be searched for ASCII
        // UIDs without decoding errors.
        String text = new String(file, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("1.2.840.10008.5.1.4.1.1.11.1"), "a grayscale softcopy presentation state");
        assertTrue(text.contains(imageSeries), "referencing the shown series");
        // The file is also parsed as a DICOM object, so the study and series UIDs are read from
        // the object itself rather than found as text.
        DicomObject saved = new DicomObject();
        saved.read(new ByteArrayInputStream(file), true);
        assertEquals(ArchivePresentationStates.STUDY_UID, saved.getS(425));
        String savedSeries = saved.getS(426);
        assertNotNull(savedSeries);
        PresentationViewingFrameController controller = PresentationFrameExtender.getController(frame);
        // The saved series must reach the controller's list for the study, where the menu reads
        // it, which happens after the upload.
        RunningViewer.waitFor(() -> controller.getPresentationsFor(ArchivePresentationStates.STUDY_UID).stream()
                .anyMatch(p -> savedSeries.equals(p.getSeriesInstanceUid())), "the saved state kept for the study");

        Action save = frame.getFrameExtender(PresentationFrameExtender.class).saveAction;
        // Save turns on again only once the background save ends, so this is waited for rather
        // than asserted.
        RunningViewer.waitFor(save::isEnabled, "the Save button enabled again once the save is done");
    }

    /**
     * Beside the view of a key image of the order, Save stores the states of the series'
     * own views only; Clear right after it gives the default display, the saved state applied
     * again the inverted display that was saved.
     */
    @Test
    void saveBesideAKeyImageViewKeepsTheImagesOwnState() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        ViewingFrame marked = viewer.openOrder("P1001", "A1001");
        RunningViewer.awaitPrior(marked, "A0901");
        String series = shownSeries(marked);
        Path stored = viewer.getData().resolve("records/stored.log");
        int notes = RunningViewer.lines(stored).size();
        // doClick(0) presses the button without a hold time; the note is stored as a record in the
        // same log.
        AbstractButton keyImage = LaunchViewer.button(marked, "Key Image");
        RunningViewer.onEventThread(() -> {
            keyImage.doClick(0);
            return null;
        });
        RunningViewer.waitFor(() -> RunningViewer.lines(stored).size() > notes, "the key image note stored");
        // The order is opened again so that the new window shows the key image view beside the
        // series views.
        ViewingFrame frame = viewer.openOrder("P1001", "A1001");
        RunningViewer.waitFor(() -> RunningViewer.shownPanes(frame).stream().anyMatch(p -> p.getDataset().isKeyImageDataset()),
                "the key image view");
        // The pane chosen is a series view, not the key image view, showing the series the first
        // window showed.
        ViewPane source = RunningViewer.shownPanes(frame).stream().filter(p -> !p.getDataset().isKeyImageDataset()
                && series.equals(p.getImageDataset().getSeriesHeader().getSeriesInstanceUid())).findFirst().get();
        PresentationViewingFrameController controller = PresentationFrameExtender.getController(frame);
        Action save = frame.getFrameExtender(PresentationFrameExtender.class).saveAction;
        // Counted after the key image note's record, so only the states saved below are counted.
        int before = RunningViewer.lines(stored).size();
        // A state is known by accession and series time (whole seconds): a second on from the
        // other test's save of A1001 in this JVM, so applying this one finds this one.
        Thread.sleep(1000);
        RunningViewer.onEventThread(() -> {
            // Activation selects the view, and INVERT and the save act on it; running all three in
            // one event-thread step keeps that order.
            source.activate(true, 0);
            frame.getAction("INVERT").actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "INVERT"));
            save.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, "save-presentation"));
            return null;
        });
        // The wait ends at two records; the sleep then gives any late third record time to arrive,
        // so an extra state for the key image view would fail the exact count.
        RunningViewer.waitFor(() -> save.isEnabled() && RunningViewer.lines(stored).size() >= before + 2, "the states stored");
        Thread.sleep(500);
        assertEquals(before + 2, RunningViewer.lines(stored).size(), "one state for each series view, none for the key image view");
        // Clear and apply go through the identity of the controller's presentation for the study.
        PresentationIdentity identity = PresentationIdentity.fromReference(controller.getPresentation(ArchivePresentationStates.STUDY_UID));
        assertFalse(RunningViewer.onEventThread(() -> {
            // unapplyAll runs in the same event-thread step as the read, so the view is checked
            // straight after Clear.
            controller.unapplyAll(identity);
            return source.getImageView(0).isInverted();
        }), "Clear gives the default display");
        assertTrue(RunningViewer.onEventThread(() -> {
            // Optional.absent() is Guava's empty value; the inversion is read in the same step,
            // right after the apply.
            controller.applyItems(identity, Optional.absent(), true);
            return source.getImageView(0).isInverted();
        }), "the saved state applied again inverts the view");
    }

    /**
     * Gives the series UID of the first shown pane, or null while no pane shows a series.
     */
    private static String shownSeries(ViewingFrame frame) {
        return RunningViewer.shownPanes(frame).stream().findFirst()
                .map(pane -> pane.getImageDataset().getSeriesHeader().getSeriesInstanceUid()).orElse(null);
    }
}
