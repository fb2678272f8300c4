package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launcher of a third-party viewer in a viewing window.
 */
public abstract class ViewerLauncher extends ThirdPartyLauncher {

    protected ViewerLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        super(config, frame);
    }
}
