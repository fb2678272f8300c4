/*
 * Per-session state for log upload. The constructor registers the send-log-files action and starts
 * an asynchronous check of whether the server supports upload. When that check succeeds with true,
 * the service is marked available and the automatic-upload pieces are built; when the check ends
 * in any way, a latch is released. Upload requests wait on that latch for at most two minutes
 * before being told whether the service is available. The direct upload path refuses to run while
 * the service is unavailable, an upload is in progress or the session id is blank.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Feature.FeatureSessionState;
import Viewer.Session.ViewerSession;
import Viewer.Util.TraceLogger;
import Viewer.Util.ViewerLogFileUtils;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.logfileupload.auto.AutoUploadFactory;
import com.syrobex.viewer.logfileupload.auto.AutoUploadManager;
import com.syrobex.viewer.logfileupload.auto.AutoUploadMonitor;

import java.text.MessageFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Manages support for uploading log files for the current session.
 *
 */
public class LogFileUploadSessionState extends FeatureSessionState
{
    /**
     * Bounds how long requestUpload waits for the support check; after that the callback reports
     * whatever availability is known.
     */
    private static final int waitMinutes = 2;
    
    private boolean supported;
    private boolean serviceAvailable;

    /**
     * Counted down once, when the support check ends; with a starting count of one, every later
     * await returns immediately.
     */
    final CountDownLatch serviceReadyLatch = new CountDownLatch(1);
    final LogUploadState uploadTracker = new LogUploadState();
    UploadStrategy uploadStrategy = UploadStrategy.DEFAULT;
    /**
     * Stays the no-op manager unless the check reports support, so sessionWillClose has a manager
     * to call either way.
     */
    AutoUploadManager autoUploadManager = AutoUploadManager.NO_OP;

    
    public LogFileUploadSessionState(ViewerSession session)
    {
        super(session);
        session.getActionRegistry().registerDescriptor(LogFileUploadFeature.sendLogFilesAction, ActionGroups.LOG_FILES);
        
        checkServiceSupport();
    }
    
    boolean isSupported()
    {
        return supported;
    }

    boolean isServiceAvailable()
    {
        return serviceAvailable;
    }

    void requestUpload(final LogFileUploadCallback callback)
    {
        final CallAdapter<Boolean> listener = new CallAdapter<Boolean>()
        {
            @Override
            public void handleFinally()
            {
                callback.onReady(isServiceAvailable());
            };
        };
        
        // Once support is known to be true there is nothing to wait for, so the callback goes
        // straight to the event queue.
        if (isSupported())
        {
            EventQueueUtilities.invokeNowOrLater(() -> listener.handleFinally());
            return;
        }

        // Otherwise the check may still be running, or may have ended false or failed. For
        // example, after a false result the latch is already at zero, the wait returns at once and
        // the callback gets false.
        executeOnEventThread(listener, new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                // Wait up to the time limit for the service to become ready; the listener then
                // reports whether the service is available.
                serviceReadyLatch.await(waitMinutes, TimeUnit.MINUTES);
                return null;
            }
        });
    }

    private static void executeOnEventThread(CallListener<Boolean> listener, Callable<Boolean> callable)
    {
        // Listener callbacks are delivered through the event-thread invoker.
        CallableUtilities.execute(callable, listener, Invoker.EVENT_THREAD_INVOKER);
    }
    
    UploadStrategy getUploadStrategy()
    {
        return uploadStrategy;
    }
    
    public LogUploadState getUploadTracker()
    {
        return uploadTracker;
    }
    
    @Override
    public void sessionWillClose()
    {
        autoUploadManager.onSessionClose();
    }
    
    @Override
    public void close()
    {
        super.close();
        // After closing, the tracker drops its listeners so they are not kept beyond the session.
        uploadTracker.clearListeners();
    }

    private void checkServiceSupport()
    {
        Callable<Boolean> supportCheck = new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                boolean isSupported = LogFileUploader.isSupported(getSession().getBaseUrl());
                TraceLogger.trace("Uploading Log Files to server is " + (isSupported ? "" : "*NOT*") + "supported");
                return isSupported;
            }
        };
        executeOnEventThread(new CallAdapter<Boolean>() {
            public void handleSuccess(Boolean result) {
                // Only a successful check returning true enables upload; a thrown exception skips
                // this, leaving supported and available false.
                setSupported(result.booleanValue());
            }

            @Override
            public void handleFinally() {
                // Waiting requests go on once the check is over, whatever its outcome.
                serviceReadyLatch.countDown();
            }
        }, supportCheck);
    }
    
    private void setSupported(boolean supported)
    {
        this.supported = supported;
        // The upload paths read serviceAvailable: a supported service is an available one.
        setServiceAvailable(supported);
        if (supported)
        {
            // Both automatic-upload parts get the same tracker, so they share the uploading flag
            // used by manual uploads.
            createAutoUploadMonitor(getSession(), uploadTracker);
            autoUploadManager = createAutoUploadManager(getSession(), uploadTracker);
        }
    }
    
    /**
     * Builds the automatic upload monitor based on environment.
     */
    private static AutoUploadMonitor createAutoUploadMonitor(ViewerSession session, LogUploadState uploadTracker)
    {
        return AutoUploadFactory.createMonitor(session.getBaseUrl(), 
            session.getUsername(), 
            session.getSessionIdProvider(),
            uploadTracker, 
            () -> session.getActiveMainframe() );
    }
    
     static AutoUploadManager createAutoUploadManager(ViewerSession session, LogUploadState uploadTracker)
    {
        return AutoUploadFactory.createManager(session.getBaseUrl(), 
            session.getUsername(), 
            session.getSessionIdProvider(),
            session.getControlFile(),
            session.getNotifier(),
            session.getUserPreferences(),
            uploadTracker,
            () -> session.getActiveMainframe());
    }
    
    final void setServiceAvailable(boolean available)
    {
        this.serviceAvailable = available;
    }
    
    private void performUpload()
    {
        if (!serviceAvailable)
        {
            TraceLogger.trace("Cannot upload log files: service is not available.");
            return;
        }
        
        // The shared tracker flag stops a second upload from starting while one is running.
        if (uploadTracker.isUploading())
        {
            TraceLogger.trace("Cannot upload log files: an upload was already in progress.");
            return;
        }
        
        String sessionId = mSession.getSessionId();
        if (StringCheck.isStringBlank(sessionId))
        {
            TraceLogger.trace("Cannot upload log files: session ID is blank.");
            return;
        }

        uploadTracker.setUploading(true);
        ViewerLogFileUtils.dumpUserPreferences(mSession.getUserPreferences());
        LogFileUploader uploader = new LogFileUploader(mSession.getBaseUrl(),
            mSession.getUsername(),
            sessionId,
            ViewerSession.clientId,
            "MelvaVo",
            true);
        
        boolean success = uploader.upload(percentComplete -> {
            // Multiplied by 100, so a progress value of 0.25 is logged as 25%.
            TraceLogger.trace(MessageFormat.format("LogFileUploaderWithoutUi progress: {0}%", percentComplete * 100));
        });
        
        String message = uploader.getMessage();

        uploadTracker.setUploading(false);
        
        // Success reaches the user as an information message and failure as a minor internal
        // notice; both carry the uploader's message.
        if (success)
        {
            getSession().getNotifier().notifyMessage(message, NotificationType.INFORMATION, "IV_LOGS_1");
        }
        else
        {
            getSession().getNotifier().notifyMinor(message, NotificationType.INTERNAL, "IV_LOGS_2");
        }
        
    }

    public static void uploadLogFiles(ViewerSession session)
    {
        LogFileUploadSessionState state = session.getFeatureSessionState(LogFileUploadSessionState.class);
        // No state means the feature was not set up for this session.
        if (state == null)
        {
            DebugManager.getDefault().printWarning("Can not upload MelvaVo log files: LogFileUploadFeature is unavailable.");
            return;
        }

        state.performUpload();
    }
    
}
