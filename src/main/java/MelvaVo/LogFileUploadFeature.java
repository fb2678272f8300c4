/*
 * Plugs log-file upload into the viewer. It registers the preference path, adds a frame extension
 * to viewing frames only, and creates the per-session state that checks the upload service. The
 * static entry point first confirms that a session exists and that the feature is in its feature
 * group, then asks that state for an upload. Once the state reports readiness, the callback hands
 * the work to the state's upload strategy.
 */
package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureManager;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferenceMetadata;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.logging.DebugManager;

public class LogFileUploadFeature extends BaseFeature
{
    static final String sendLogFilesId = "SEND-LOG-FILES";

    private static final String sendLogFilesLabel = LogFileUploadLocalizer.localize("LogFileUploadFeature.SendLogFilesToServer.Label");
    private static final String uploadLogFilesText = "Upload Log Files";
    private static final String featureName = LogFileUploadLocalizer.localize("LogFileUploadFeature.UploadLogFile.Feature.Name");
    
    static final ActionDescriptor sendLogFilesAction = new ActionDescriptor(
        sendLogFilesId,
        sendLogFilesLabel,
        null,
        sendLogFilesLabel,
        0,
        false);
    
    public static final String preferencePrefix = "/LogFileUpload";
    
    @Override
    public void initializePreferenceMetadata()
    {
        // The pattern covers every path under the prefix, e.g. anything of the form
        // /LogFileUpload/x.
        PreferenceMetadata.registerPathPattern(preferencePrefix + "/.*");
    }

    /**
     * Creates a new instance of the feature's extension of the mainframe.
     * 
     * @return A new instance of the feature's extension of the mainframe.
     */
    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame)
    {
        if (frame instanceof ViewingFrame)
        {
            return new LogFileUploadFrameExtender((ViewingFrame)frame);
        }
        else
        {
            // Only viewing frames carry the log-upload extension; every other frame kind gets
            // null.
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return LogFileUploadLocalizer.localize("LogFileUploadFeature.UploadLogFile.Feature.Name");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUIName()
    {
        return LogFileUploadLocalizer.localize("LogFileUploadFeature.UploadLogFile.Feature.Name");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean requiresPacs() {
        return true;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session)
    {
        return new LogFileUploadSessionState(session);
    }

    /**
     * isDialogRequired is not used here but travels through the callback to the upload strategy.
     */
    public static void uploadLogFilesIfNecessary(ViewerSession session, boolean isDialogRequired)
    {
        if (session == null)
        {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since there is no active session.");
            return;
        }

        if (!isLogFileFeatureEnabled(session))
        {
            DebugManager.getDefault().printTrace("AutomaticLogFileUploader: uploading is not possible since the LogFileFeature is not enabled.");
            return;
        }

        LogFileUploadSessionState fileUploadState = session.getFeatureSessionState(LogFileUploadSessionState.class);
        // requestUpload may answer at once or only after waiting for the service check, so the
        // trace below can run before any upload starts.
        fileUploadState.requestUpload(createUploadCallback(fileUploadState, isDialogRequired));
        
        DebugManager.getDefault().printTrace("AutomaticLogFileUploader: UploadLogFilesIfNecessary() done");
    }

    private static boolean isLogFileFeatureEnabled(ViewerSession session)
    {
        FeatureManager featureGroup = session.getFeatureGroup();
        if (featureGroup == null)
        {
            return false;
        }

        // A linear scan: the feature counts as enabled if any member of the group is an instance
        // of this class, subclasses included.
        for (BaseFeature feature : featureGroup.getFeatures())
        {
            if (feature instanceof LogFileUploadFeature)
            {
                return true;
            }
        }
        return false;
    }

    
    private static LogFileUploadCallback createUploadCallback(final LogFileUploadSessionState state, final boolean isDialogRequired)
    {
        return new LogFileUploadCallback()
        {
            @Override
            public void onReady(boolean readyToUpload)
            {
                // When the service is unavailable the request ends silently and no strategy is
                // touched.
                if (!readyToUpload)
                {
                    return;
                }
                
                UploadStrategy strategy = state.getUploadStrategy();
                strategy.upload(isDialogRequired);
            }
        };
    }

}
