package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party viewer by a command line.
 */
public abstract class CommandLineViewerLauncher extends ThirdPartyViewerLauncher {

    protected CommandLineViewerLauncher(ViewingFrame frame, ThirdPartyConfig config) {
        super(frame, config);
    }

    /** Returns whether the viewer's command is set up. */
    protected boolean isLaunchEnabled() {
        return super.isConfigured();
    }

    @Override
    protected boolean isConfigured() {
        return isLaunchEnabled();
    }

    /** Returns the name of the viewer. */
    protected String getViewerName() {
        return super.getDisplayName();
    }

    @Override
    protected String getDisplayName() {
        return getViewerName();
    }

    /** Returns whether the action belongs on the toolbar. */
    protected boolean isToolbarAction() {
        return true;
    }
}
