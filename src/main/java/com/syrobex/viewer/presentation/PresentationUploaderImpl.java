/*
 * Runs each upload as a task on one daemon executor thread, so uploads queue and run one after
 * another in the order they were started. A task sends a copy of the objects through a new upload
 * client, then tells the tracker of success, cancellation or an exception, followed in every case
 * by handleFinally. The returned handle cancels both the client and the queued task, and clear
 * shuts the executor down.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.PacsAuthenticationRequest;

import Viewer.KeyImage.DicomUploadClient;

import com.archimed.dicom.DicomObject;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Uploads on one background thread per session, one object after the other.
 */
class PresentationUploaderImpl implements PresentationUploader {

    /**
     * The daemon flag keeps a pending upload from holding the JVM open on exit; with a single
     * thread, a second upload waits until the first task ends.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Presentation state upload");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public Cancellable upload(PacsAuthenticationRequest session, Collection<DicomObject> objects,
            final CallListener<DicomUploadClient> tracker) {
        final DicomUploadClient client = new DicomUploadClient(session);
        // Copied so that later changes to the caller's collection do not alter what the queued
        // task sends.
        final List<DicomObject> toUpload = new ArrayList<>(objects);
        final Future<?> future = executor.submit(() -> {
            try {
                client.upload(toUpload);
                // When the client reports it was cancelled, the tracker hears handleCancel instead
                // of handleSuccess.
                if (client.isCancelled()) {
                    tracker.handleCancel();
                } else {
                    tracker.handleSuccess(client);
                }
            } catch (Exception e) {
                tracker.handleException(e);
            } finally {
                // Runs after whichever of the three handlers ran, even if that handler throws.
                tracker.handleFinally();
            }
        });
        // client.cancel stops an upload in progress; future.cancel(false) keeps a task that has
        // not started from running, without interrupting one that is running.
        return () -> {
            client.cancel();
            future.cancel(false);
        };
    }

    @Override
    public void clear() {
        // shutdownNow interrupts the running task and drops the queued ones.
        executor.shutdownNow();
    }
}
