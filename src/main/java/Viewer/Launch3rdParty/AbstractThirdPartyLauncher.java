package Viewer.Launch3rdParty;

import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Session.ViewerSession;

/**
 * A launch panel of a third-party program in a viewing window, named by the event it sends
 * ({@link #getLaunchEventName()}) and enabled while {@link #canLaunch} holds.
 */
public abstract class AbstractThirdPartyLauncher extends ThirdPartyLauncher {

    protected AbstractThirdPartyLauncher(ViewingFrame frame, FeatureSessionState config) {
        super(frame, config);
    }

    /** Returns the configuration of the program. */
    protected ThirdPartyConfig getConfiguration() {
        return getConfig();
    }

    /** Returns the session of the window. */
    protected ViewerSession getViewerSession() {
        return getSession();
    }

    /** Returns the command of the launch. */
    protected String getLaunchEventName() {
        return super.getLaunchKey();
    }

    @Override
    protected String getLaunchKey() {
        return getLaunchEventName();
    }

    /** Returns the text of the button. */
    protected String getButtonLabel() {
        return super.getDisplayName();
    }

    @Override
    protected String getDisplayName() {
        return getButtonLabel();
    }

    /** Returns whether the launch needs a dataset in the active viewport. */
    public boolean requiresActiveDataset() {
        return false;
    }

    /** Returns whether the program is set up. */
    protected boolean isLaunchEnabled() {
        return super.isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return isLaunchEnabled();
    }

    /** Returns whether the launch applies to the viewport. */
    protected boolean canLaunch(SeriesView seriesView) {
        return true;
    }

    @Override
    protected boolean isEnabled(SeriesView seriesView) {
        boolean hasDataset = seriesView != null && seriesView.getImageDataset() != null && !seriesView.getImageDataset().isEmpty();
        return isConfigured() && (hasDataset || !requiresActiveDataset()) && canLaunch(seriesView);
    }
}
