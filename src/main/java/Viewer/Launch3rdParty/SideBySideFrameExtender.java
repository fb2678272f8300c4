package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Adds the launch action of a third-party viewer that shows its pages next to the viewing
 * window.
 */
public class SideBySideFrameExtender extends ThirdPartyFrameExtender {

    public SideBySideFrameExtender(ViewingFrame frame, ThirdPartyLauncher launcher) {
        super(frame, launcher);
    }
}
