/*
 * Collects the DICOM files an outside program writes and uploads them to the session's server once
 * its launch is finished. launch subscribes to the request's finished signal, or submits at once
 * when there is none. submit queues sendCaptures on a single daemon thread, so uploads run one at
 * a time, and it does nothing unless start was called and stop was not. sendCaptures scans the
 * export folder and the launch folder under the user and work paths for files changed since the
 * launch, optionally sets their series description, and uploads them together.
 */
package com.syrobex.viewer.integration;

import Viewer.KeyImage.DicomUploadClient;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Sends to the PACS the secondary captures an outside program writes: when a launch is finished,
 * the DICOM files written since its start in its folders are stored on the session's server.
 */
public class SecondaryCaptureUploader {
    private final File userPath;
    private final File defaultPath;
    /**
     * Null before start and after stop; submit checks it under the same lock.
     */
    private ExecutorService executor;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SecondaryCaptureUploader(File userPath, File defaultPath) {
        this.userPath = userPath;
        this.defaultPath = defaultPath;
    }

    /** Starts the tracker. */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(r -> {
                Thread thread = new Thread(r, "IntegrationController");
                thread.setDaemon(true);
                return thread;
            });
        }
    }

    /** Stops the tracker; launches not finished yet are not sent. */
    public synchronized void stop() {
        subscriptions.clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /** Tracks the launch: its captures are sent once it is finished. */
    public void launch(IntegrationRequest request) {
        if (request.getFinished().isPresent()) {
            // first() takes only the first signal, whatever its value, so a false emission also
            // triggers the upload. The subscription is kept so that stop can cancel launches that
            // are still waiting.
            Subscription subscription = request.getFinished().get().first().subscribe(
                    done -> submit(request),
                    error -> DebugManager.getDefault().printWarning(
                            request.getSourceName() + " ended with an error: " + error));
            subscriptions.add(subscription);
        } else {
            submit(request);
        }
    }

    private synchronized void submit(IntegrationRequest request) {
        if (executor != null) {
            executor.execute(() -> sendCaptures(request));
        }
    }

    /** The folders the program may write its captures in. */
    List<File> getCaptureFolders(IntegrationRequest request) {
        List<File> folders = new ArrayList<>();
        if (request.getExportPath() != null) {
            folders.add(new File(request.getExportPath()));
        }
        // Without a work folder, defaultPath is used. Example: folder name X scans userPath/X and
        // base/X as well as the export path; with no folder name, only the export path is scanned.
        File base = request.getWorkDirectory() != null ? request.getWorkDirectory() : defaultPath;
        if (request.getFolderName() != null) {
            folders.add(new File(userPath, request.getFolderName()));
            folders.add(new File(base, request.getFolderName()));
        }
        return folders;
    }

    void sendCaptures(IntegrationRequest request) {
        List<DicomObject> captures = new ArrayList<>();
        for (File folder : getCaptureFolders(request)) {
            collect(folder, request.getLaunchTime(), captures);
        }
        // When nothing is found, this is logged and no server session is opened.
        if (captures.isEmpty()) {
            DebugManager.getDefault().printTrace("No secondary captures from " + request.getSourceName());
            return;
        }
        ViewerSession session = request.getSession();
        DicomUploadClient client = new DicomUploadClient(ViewerSession.createServerSession(session));
        try {
            if (request.getSeriesDescription().isPresent()) {
                for (DicomObject capture : captures) {
                    // Overwrites DICOM tag (0008,103E), Series Description, on every capture.
                    capture.set_ge(0x0008, 0x103E, request.getSeriesDescription().get());
                }
            }
            // The success and refusal counts are read from the client after the upload. An
            // IOException or DicomException is logged as a warning and not rethrown.
            client.upload(captures);
            DebugManager.getDefault().printTrace(client.getSuccessCount() + " secondary captures from "
                    + request.getSourceName() + " sent to PACS, " + client.getFailureCount() + " refused");
        } catch (IOException | DicomException e) {
            DebugManager.getDefault().printWarning("Could not send the secondary captures of "
                    + request.getSourceName() + ": " + e);
        }
    }

    /**
     * Walks folders recursively. listFiles returns null for a missing or unreadable folder, which
     * is then skipped. Each file modified at or after the launch time is parsed, and one that
     * fails to parse is skipped with a trace, so the other files still count.
     */
    private static void collect(File folder, long since, List<DicomObject> into) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, since, into);
            } else if (file.lastModified() >= since) {
                try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
                    DicomObject object = new DicomObject();
                    object.read(in, false);
                    into.add(object);
                } catch (IOException | DicomException e) {
                    DebugManager.getDefault().printTrace("Not a DICOM file, skipped: " + file);
                }
            }
        }
    }
}
