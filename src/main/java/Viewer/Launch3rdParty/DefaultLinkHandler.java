package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Adds the launch action of a third-party viewer that shows its pages next to the viewing
 * window.
 */
public class DefaultLinkHandler extends ThirdPartyFrameExtender {

    public DefaultLinkHandler(ViewingFrame frame, ThirdPartyLauncher launcher) {
        super(frame, launcher);
    }
}
