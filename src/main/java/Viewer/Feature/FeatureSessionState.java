package Viewer.Feature;

import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.util.ArrayList;
import java.util.List;

/**
 * The state a feature keeps for one session, created by
 * {@link BaseFeature#createFeatureSessionState(ViewerSession)} and looked up by class through the
 * session. The session tells it when it is about to close, when it closes and when preferences
 * are saved.
 */
public abstract class FeatureSessionState {

    private final ViewerSession session;

    /** The same session, for subclasses that read the field. */
    protected final ViewerSession mSession;

    protected FeatureSessionState(ViewerSession session) {
        this.session = session;
        this.mSession = session;
    }

    /**
     * Returns the session this state belongs to.
     */
    public ViewerSession getSession() {
        return session;
    }

    /**
     * Called before the session starts closing, while its frames are still open.
     */
    public void sessionWillClose() {
        // Nothing to prepare unless the feature needs it.
    }

    /**
     * Releases what the feature holds for the session.
     */
    public void close() {
        // Nothing is held unless the feature holds it.
    }

    /**
     * Saves the feature's own user preferences.
     */
    public void saveUserPreferences() {
        // The session's preferences are saved by the session; a feature saves only its own.
    }

    /**
     * Returns what must be confirmed before closing the given work item (null for the whole
     * session) and series: the empty list if nothing stops the close.
     */
    public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId workflowItemId, List<LoadedSeries> series) {
        return new ArrayList<>();
    }
}
