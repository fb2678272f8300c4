/*
 * Adds a launch action for an external web viewer to one viewing frame, built on the shared base
 * launcher. On construction it registers two frame listeners. A close listener tears the launcher
 * down, and a frame-change listener asks the session state for an unforced patient-context update.
 * close removes both before delegating to the base class. A launch lets the base class prepare the
 * URL, then forces a context update, and opens the page through the session state's cached web
 * launcher. The action is enabled only for views that are not disabled, and only when both the
 * base URL and the context id are non-blank.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import HttpUtilities.UriBuilder;

import Viewer.Event.FrameChangeEvent;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.FrameCloseListener;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.ExternalViewerLauncher;

import com.syrobex.lib.webbrowser.WebLauncher;

import org.apache.commons.lang.StringUtils;

public class JointLegacyViewerLauncher extends ExternalViewerLauncher {

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it on the frame.
     */
    private final FrameCloseListener closeListener = closedFrame -> close();
    private static final String iconFileName = "jlv.png";
    private static final String launchCommandId = "LAUNCH-EXTERNAL-VIEWER-JointLegacyViewer";
    private final EventListener<FrameChangeEvent> viewerEventListener;


    public JointLegacyViewerLauncher(final ViewingFrame frame, JointLegacyViewerSessionState sessionState){
        super(sessionState, frame);
        getFrame().addCloseListener(closeListener);
        // The update is unforced, so re-applying the same patient is skipped; the session state
        // also ignores it until a web launcher has been created.
        viewerEventListener = event -> sessionState.updatePatientContext(getFrame(), false);
        getFrame().addListener(FrameChangeEvent.class, viewerEventListener);
    }

    @Override
    public void close() {
        // Both listeners are removed before the base close so neither can call back into a
        // launcher that is closing.
        getFrame().removeFrameCloseListener(closeListener);
        getFrame().removeListener(FrameChangeEvent.class, viewerEventListener);
        super.close();
    }

    @Override
    protected void prepareLaunch(ImageDataset imageset, UriBuilder builder) {
        super.prepareLaunch(imageset, builder);
        // The forced update pushes the patient context on every launch, even when it equals the
        // entry pushed last time.
        getLegacySessionState().updatePatientContext(getFrame(), true);
    }


    @Override
    protected WebLauncher createWebLauncher(ImageDataset imageset) {
        // The image set is ignored; every launcher on the same session state gets that state's
        // single lazily created web launcher.
        return getLegacySessionState().getWebLauncher();
    }

    protected JointLegacyViewerSessionState getLegacySessionState() {
        // The constructor hands a JointLegacyViewerSessionState to the base class, and this cast
        // relies on getting that object back.
        return (JointLegacyViewerSessionState) super.getFeatureState();
    }

    @Override
    protected String getIconName() {
        return iconFileName;
    }

    @Override
    protected String getLaunchKey() {
        return launchCommandId;
    }


    @Override
    protected boolean isEnabledFor(SeriesView view) {
        if (view.getState().isDisabled()) {
            return false;
        }
        return isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        JointLegacyViewerSessionState feature = getLegacySessionState();
        final String noBaseUrl = null;
        // A missing base URL and a blank one both count as not configured, as does a blank context
        // id; only when all three checks pass is the launcher usable.
        if(feature.getBaseUrl() == noBaseUrl) {
            return false;
        } else if(StringUtils.isBlank(feature.getBaseUrl())){
            return false;
        }

        if(StringUtils.isBlank(feature.getContextId())) {
            return false;
        }
        return true;
    }

    @Override
    protected String getDisplayName() {
        return "Joint Legacy Viewer";
    }

    @Override
    protected String getDescription() {
        // An empty description is returned.
        return "";
    }

    @Override
    protected FeatureSessionState getFeatureState() {
        // Overridden so base-class code that asks for the feature state gets the typed session
        // state.
        return getLegacySessionState();
    }


}
