/*
 * Collects the export files of one recording folder in sorted order and uploads them with the
 * actor's uploader, tracing progress to the debug log. It then tells the actor the outcome
 * together with the uploader's message.
 */
package com.syrobex.viewer.screencapture.reviewer;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Uploads the video and the notes of a recording with the reviewer's uploader, then tells the
 * reviewer that the upload is complete.
 */
class UploadRecordingTask implements Runnable {

    private final ReviewerActor actor;
    private final String tempDirectory;

    UploadRecordingTask(final ReviewerActor actor, final String tempDirectory) {
        this.actor = actor;
        this.tempDirectory = tempDirectory;
    }

    @Override
    public void run() {
        File[] all = new File(tempDirectory).listFiles();
        List<File> files = new ArrayList<>();
        // listFiles returns null for a missing or unreadable folder. That case counts as empty, so
        // an upload of no files is still attempted and reported.
        for (File f : all == null ? new File[0] : all) {
            if (ReviewerActor.isExportFile(f)) {
                files.add(f);
            }
        }
        // Natural File order (by path) keeps the upload order independent of listFiles, whose
        // order is unspecified.
        files.sort(null);
        DebugUtilities.printTrace("Screen Capture: uploading " + Arrays.toString(files.toArray()));
        boolean success = actor.uploader.uploadFiles(files, new ProgressMeter() {
            @Override
            public void advanceMeter(double fraction) {
                // For example, a fraction of 0.456 is logged as 46%.
                DebugUtilities.printTrace("Screen Capture upload " + Math.round(fraction * 100) + "%");
            }

            @Override
            public void setProgressMessage(String text) {
                DebugUtilities.printTrace("Screen Capture upload: " + text);
            }
        });
        DebugUtilities.printTrace("Screen Capture: " + actor.uploader.getMessage());
        // The event carries the uploader's message as read after uploadFiles has returned.
        actor.tell(new UploadCompleteEvent(success, actor.uploader.getMessage()));
    }
}
