package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party program by its command line, made by a launcher.
 */
public abstract class ThirdPartyLaunchInvocation extends ThirdPartyInvocation {

    protected ThirdPartyLaunchInvocation(ThirdPartyLauncher launcher, ViewingFrame frame) {
        super(launcher, frame);
    }
}
