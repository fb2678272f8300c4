package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Adds the launch button of a third-party program to a viewing window.
 */
public class Launch3rdPartyFrameExtender extends ThirdPartyFrameExtender {

    public Launch3rdPartyFrameExtender(ViewingFrame frame, Launch3rdPartyButton button) {
        super(frame, button);
    }

    /** Returns the launch button of the window. */
    protected Launch3rdPartyButton getButtonBase() {
        return (Launch3rdPartyButton) getThirdPartyLauncher();
    }
}
