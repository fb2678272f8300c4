package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party program configured by a {@link ThirdPartyConfig}, from a viewing
 * window.
 */
public abstract class ThirdPartyLaunchBase extends ThirdPartyLauncher {

    protected ThirdPartyLaunchBase(ViewingFrame frame, ThirdPartyConfig config) {
        super(frame, config);
    }
}
