package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The launch of a third-party viewer program configured by a {@link ThirdPartyConfig}.
 */
public abstract class ThirdPartyViewerLauncher extends ThirdPartyLauncher {

    protected ThirdPartyViewerLauncher(ViewingFrame frame, ThirdPartyConfig config) {
        super(frame, config);
    }

    protected ThirdPartyViewerLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        super(config, frame);
    }
}
