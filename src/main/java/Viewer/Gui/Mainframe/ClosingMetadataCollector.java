package Viewer.Gui.Mainframe;

import Viewer.Feature.FrameExtender;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Gathers, from the extenders of a viewing window, what the user must be told before the window
 * (or some of its series) closes: unsaved work, reports not sent, downloads in progress.
 */
public final class ClosingMetadataCollector {

    private ClosingMetadataCollector() {
    }

    /** Asks every extender of the window; runs on the calling thread. */
    public static List<ClosingMetadata> collect(ViewingFrame frame, List<LoadedSeries> series, boolean checkOnGoingDownloads,
            ClosingIntention intention) {
        List<ClosingMetadata> metadata = new ArrayList<>();
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            metadata.addAll(extender.confirmClosing(intention).getClosingMetadata());
        }
        return metadata;
    }

    /**
     * Gathers on a background thread and hands the result to the callback on the event thread; a
     * failure goes to the exception handler.
     */
    public static void collectAsync(ViewingFrame frame, Consumer<List<ClosingMetadata>> callback, TaskExceptionHandler handler,
            ClosingIntention intention) {
        Thread thread = new Thread(() -> {
            try {
                List<ClosingMetadata> metadata = collect(frame, new ArrayList<>(), true, intention);
                EventQueue.invokeLater(() -> callback.accept(metadata));
            } catch (RuntimeException e) {
                handler.handleException(e);
            }
        }, "ClosingMetadataCollector");
        thread.setDaemon(true);
        thread.start();
    }
}
