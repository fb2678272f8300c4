/*
 * Drives the running viewer through an off-line study. Opening the order runs on another thread
 * while the test waits for the retrieval question and answers No on the event thread. It then
 * finds the study's Retry button in the thumbnail strip, clicks it, and waits for the archive's
 * retrieval log to record the request and for the button to go away. The helpers read Swing state
 * only on the event thread and return null or an empty string on any failure, so each waitFor just
 * polls again.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.viewer.thumbnails.ThumbnailPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Opens order A3003 of the stand-in archive, whose series carry the root of off-line studies, in
 * the started program: the window asks whether to retrieve the study; after No, the study's panel
 * in the thumbnail strip shows it off line with a Retry button, and Retry asks the archive to bring
 * it back, after which the study shows on line.
 */
class OfflineStudyRetrievalTest {

    /**
     * The button is found by its text, so this must be the same message the frame extender puts on
     * it.
     */
    private static final String RETRY = MinimalOfflineStudyMessages.getMessage("MinimalOfflineStudyFrameExtender.RetryButton.Text");

    @Test
    void offlineStudyShowsRetryWhichRetrievesItFromTheArchive() throws Exception {
        RunningViewer viewer = RunningViewer.get();
        String study = RunningViewer.OFFLINE_STUDY;
        // openOrder is started asynchronously so the test thread stays free to answer the question
        // that appears while the order opens; Supplier cannot throw checked exceptions, so they
        // are wrapped.
        CompletableFuture<ViewingFrame> opening = CompletableFuture.supplyAsync(() -> {
            try {
                return viewer.openOrder("P3003", "A3003");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // One-element arrays let the polling lambdas hand back the component they found.
        JOptionPane[] question = new JOptionPane[1];
        RunningViewer.waitFor(() -> (question[0] = showingOptionPane()) != null, "the retrieval question");
        // Setting the pane's value closes its dialog as if No had been clicked; Swing state is
        // changed only on the event thread.
        SwingUtilities.invokeAndWait(() -> question[0].setValue(JOptionPane.NO_OPTION));
        // Waits at most sixty seconds for the open; a failure inside openOrder surfaces here
        // wrapped in an ExecutionException.
        ViewingFrame frame = opening.get(60, TimeUnit.SECONDS);
        // After No, the study is kept among the off-line study infos under its UID.
        assertNotNull(frame.getLoadLifetimeManager().getOfflineStudyInfos().getStudyInfo(study));

        ThumbnailPanel strip = ThumbnailPanel.forFrame(frame);
        AbstractButton[] retry = new AbstractButton[1];
        RunningViewer.waitFor(() -> (retry[0] = retryButton(strip)) != null, "the Retry button of the study");
        SwingUtilities.invokeAndWait(retry[0]::doClick);

        Path retrievals = viewer.getData().resolve("records").resolve("retrievals.log");
        // The archive's retrieval line must name this study UID followed by known=true.
        RunningViewer.waitFor(() -> read(retrievals).contains("studyUid=" + study + "\tknown=true"), "the archive asked for the study");
        // The Retry button leaves the strip once the study is back on line.
        RunningViewer.waitFor(() -> retryButton(strip) == null, "the study shown on line");
        assertNull(retryButton(strip));
    }

    /**
     * Any failure, including one in the call on the event thread, counts as not found.
     */
    private static AbstractButton retryButton(ThumbnailPanel strip) {
        try {
            return RunningViewer.onEventThread(() -> find(strip, AbstractButton.class, RETRY));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the option pane inside the showing dialog whose title is the images-offline message,
     * or null when no such dialog is showing.
     */
    private static JOptionPane showingOptionPane() {
        try {
            return RunningViewer.onEventThread(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing() && MessageBundle
                            .getMessage("ArchiveRetrievalManager.ImagesAreOffline.Dialog.Title").equals(((JDialog) window).getTitle())) {
                        return find((JDialog) window, JOptionPane.class, null);
                    }
                }
                return null;
            });
        } catch (Exception e) {
            return null;
        }
    }

    /** The first component of the type (a button with the text, when one is given) under the container. */
    private static <T extends Component> T find(Container container, Class<T> type, String text) {
        // Depth-first: each child is tested first, then searched through before its next sibling.
        for (Component component : container.getComponents()) {
            // When text is given, the type is expected to be a button, because each match is cast
            // to AbstractButton to read its text.
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String read(Path file) {
        try {
            // A missing or unreadable log reads as empty, so the contains check just fails until
            // the archive writes the line.
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
