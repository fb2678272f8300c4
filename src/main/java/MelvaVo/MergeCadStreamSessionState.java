/*
 * Keeps per-session Merge CADstream state: the JRE path and shared user name, loaded by
 * loadPreferences and written by storePreferences, plus a map from each viewing frame to the study
 * open for it. openStudy closes any study recorded for the frame and then launches the
 * application, passing studyByFrame::put; the close job gets studyByFrame::remove. A layout
 * listener, registered in the constructor and removed by close, closes a frame's study when its
 * layout has no panels or the user lacks MERGE_CAD_STREAM.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.util.WeakHashMap;

/**
 * Feature session state associated with the "MergeCADstream" feature.
 * 
 */
public class MergeCadStreamSessionState extends ThirdPartyConfig
{
    private final EventListener layoutListener;
    /**
     * Weak keys let a discarded frame drop out without an explicit close; a frame with no entry
     * has no open study.
     */
    private final WeakHashMap<ViewingFrame, String> studyByFrame = new WeakHashMap<>();
    private String jrePath;
    private String sharedUserName;

    public MergeCadStreamSessionState(String featureName, ViewerSession session)
    {
        super(featureName, session, MergeCadStreamFeature.DISPLAY_NAME);
        layoutListener = createLayoutListener();
        session.addListener(Viewer.Layout.LayoutChangedEvent.class, layoutListener);
    }

    @Override
    protected void loadPreferences(PreferenceNodeManager nodeManager)
    {
        super.loadPreferences(nodeManager);
        // Both values default to null when unset.
        jrePath = nodeManager.get(MergeCadStreamFeature.APPLICATION_JRE_PATH_KEY, null);
        sharedUserName = nodeManager.get(MergeCadStreamFeature.SHARED_USER_NAME_KEY, null);
    }

    @Override
    protected void storePreferences(PreferenceNodeManager nodeManager)
    {
        super.storePreferences(nodeManager);
        putPreference(nodeManager, MergeCadStreamFeature.APPLICATION_JRE_PATH_KEY, jrePath);
        putPreference(nodeManager, MergeCadStreamFeature.SHARED_USER_NAME_KEY, sharedUserName);
    }

    @Override
    public void close()
    {
        getSession().removeListener(Viewer.Layout.LayoutChangedEvent.class, layoutListener);
    }

    public String getJrePath()
    {
        // Refreshes before each read, so a value stored elsewhere is picked up; the setter saves
        // at once.
        refreshPreferences();
        return jrePath;
    }

    public void setJrePath(String apiJrePath)
    {
        jrePath = apiJrePath;
        saveUserPreferences();
    }

    public String getSharedUserName()
    {
        refreshPreferences();
        return sharedUserName;
    }

    public void setSharedUserName(String sharedUserName)
    {
        this.sharedUserName = sharedUserName;
        saveUserPreferences();
    }

    private EventListener createLayoutListener()
    {
        return new EventListener<Viewer.Layout.LayoutChangedEvent>()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public void eventReceived(Viewer.Layout.LayoutChangedEvent event)
            {
                ViewingFrame frame = event.getViewingArea().getFrame();
                // Without the privilege, any layout change closes the frame's study, whether or
                // not panels remain.
                if (!getUserRole().hasPrivilege(PrivilegeSet.MERGE_CAD_STREAM))
                {
                	closeStudyForFrame(frame);
                	return;
                }
                // An empty panel array means the frame shows no images any more.
                boolean allImagesClosed = event.getViewingAreaLayout().getPanels().length == 0;
                if (allImagesClosed)
                {
                    closeStudyForFrame(frame);
                }
            }

        };
    }

    private void closeStudyForFrame(ViewingFrame frame)
    {
    	// With no entry, no close job is built; this keeps openStudy from launching a close for a
    	// frame that never opened a study.
    	if (!studyByFrame.containsKey(frame)) return;
    	
        String study = studyByFrame.get(frame);
        Viewer.Launch3rdParty.InvocationHost closeJob = createCloseJob(frame, study);
        try
        {
            // Close failures are logged and swallowed, so the layout listener and openStudy carry
            // on. The job is run whole, on this thread, so that its callback drops the entry.
            closeJob.run();
        }
        catch (Exception ex)
        {
            // The log names the study, for example "Merge CADstream: An error occurred closing
            // Study [S1]".
            DebugUtilities.printError("Merge CADstream: An error occurred closing Study [" + study + "]", ex);
        }
    }

    public Viewer.Launch3rdParty.InvocationHost openStudy(ViewingFrame frame)
    {
        closeStudyForFrame(frame);
        // The JRE path and shared user name getters refresh preferences, so the launch uses the
        // current values.
        return ThirdPartyLaunchHelper.launchToOpen(frame, getJrePath(), getApplicationPath(), getSharedUserName(), studyByFrame::put);
    }

    public Viewer.Launch3rdParty.InvocationHost createCloseJob(ViewingFrame frame, String study)
    {
        // The close job takes the study to close instead of the shared user name.
        return ThirdPartyLaunchHelper.launchToClose(frame, getJrePath(), getApplicationPath(), study, studyByFrame::remove);
    }
}
