package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party viewer by a command line configured for the session
 * ({@code <id>-ApplicationPath}); each viewing window gets the launcher of
 * {@link #createLauncher}.
 */
public abstract class CommandLineViewerFeature extends ThirdPartyLaunchFeature {

    protected CommandLineViewerFeature(String featureId) {
        super(featureId);
    }

    @Override
    protected ThirdPartyViewerLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return null;
    }
}
