package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Adds the launch action of a third-party program to a viewing window.
 */
public class LauncherFrameExtender extends ThirdPartyFrameExtender {

    public LauncherFrameExtender(ViewingFrame frame, ThirdPartyLauncher launcher) {
        super(frame, launcher);
    }
}
