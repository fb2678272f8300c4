package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party program by its command line. A command that only hands a URL to
 * the system's URL handler returns at once, so it is not waited for.
 */
public abstract class CommandLineInvocation extends ThirdPartyInvocation {

    protected CommandLineInvocation(ThirdPartyLauncher launcher, ViewingFrame frame) {
        super(launcher, frame);
    }

    /** Returns whether the command hands a URL to the system's URL handler. */
    protected boolean isUrlLaunch() {
        return false;
    }

    @Override
    protected boolean isDetached() {
        return isUrlLaunch();
    }
}
