package com.syrobex.viewer.logfileupload.auto;

import MelvaVo.LogFileUploadFeature;
import MelvaVo.LogFileUploader;
import MelvaVo.LogUploadState;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencesRoot;
import Viewer.Session.ViewerSession;
import Viewer.Util.TraceLogger;

import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.controlfile.ControlFile;

import java.net.URL;
import java.util.function.Supplier;

/**
 * Builds the automatic log upload parts of a session from its server, user, settings and upload
 * tracker.
 */
public final class AutoUploadFactory {

    /** Control-file section and key that make the site upload the logs when a session closes. */
    static final String SECTION = "MelvaVo";
    static final String UPLOAD_ON_CLOSE_KEY = "autoUploadLogFilesOnClose";
    /** User preference (under the feature's preference node) with the same meaning. */
    static final String UPLOAD_ON_CLOSE_PREFERENCE = "uploadOnClose";

    private AutoUploadFactory() {
    }

    /**
     * Creates a monitor that logs each upload of the tracker and registers it with the tracker.
     */
    public static AutoUploadMonitor createMonitor(final URL baseUrl, final String username,
            final SessionIdProvider sessionIdProvider, final LogUploadState uploadTracker,
            final Supplier<ViewingFrame> mainframe) {
        AutoUploadMonitor monitor = new AutoUploadMonitor() {
            private long started;

            @Override
            public void onStart() {
                started = System.currentTimeMillis();
                TraceLogger.trace("Log upload for " + username + " to " + baseUrl + " started");
            }

            @Override
            public void onFinish() {
                TraceLogger.trace("Log upload for " + username + " to " + baseUrl + " finished after "
                        + (System.currentTimeMillis() - started) + " ms");
            }
        };
        uploadTracker.addListener(monitor);
        return monitor;
    }

    /**
     * Creates the manager that uploads the logs when the session closes, if the control file or
     * the user's preference asks for it; the result goes to the notifier.
     */
    public static AutoUploadManager createManager(final URL baseUrl, final String username,
            final SessionIdProvider sessionIdProvider, final ControlFile controlFile, final Notifier notifier,
            final PreferencesRoot preferences, final LogUploadState uploadTracker,
            final Supplier<ViewingFrame> mainframe) {
        return () -> {
            boolean enabled = controlFile != null && controlFile.GetBooleanValue(SECTION, UPLOAD_ON_CLOSE_KEY, false);
            if (preferences != null) {
                enabled = preferences.getNode(LogFileUploadFeature.preferencePrefix)
                        .getBoolean(UPLOAD_ON_CLOSE_PREFERENCE, enabled);
            }
            if (!enabled || uploadTracker.isUploading()) {
                return;
            }
            String sessionId = sessionIdProvider.getSessionId();
            if (sessionId == null || sessionId.trim().isEmpty()) {
                TraceLogger.trace("Cannot upload log files on close: session ID is blank.");
                return;
            }
            TraceLogger.trace("Uploading log files on session close");
            uploadTracker.setUploading(true);
            LogFileUploader uploader = new LogFileUploader(baseUrl, username, sessionId, ViewerSession.clientId,
                    "MelvaVo", true);
            boolean success;
            try {
                success = uploader.upload(fraction -> TraceLogger.trace("Log upload on close: "
                        + Math.round(fraction * 100) + "%"));
            } finally {
                uploadTracker.setUploading(false);
            }
            if (success) {
                notifier.notifyMessage(uploader.getMessage(), NotificationType.INFORMATION, "IV_LOGS_1");
            } else {
                notifier.notifyMinor(uploader.getMessage(), NotificationType.INTERNAL, "IV_LOGS_2");
            }
        };
    }
}
