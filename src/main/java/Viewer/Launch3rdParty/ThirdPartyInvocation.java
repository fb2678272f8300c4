package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party program by its command line (see {@link InvocationHost}).
 */
public abstract class ThirdPartyInvocation extends InvocationHost {

    protected ThirdPartyInvocation(ViewingFrame frame) {
        super(frame);
    }

    protected ThirdPartyInvocation(ThirdPartyLauncher launcher, ViewingFrame frame) {
        super(launcher, frame);
    }
}
