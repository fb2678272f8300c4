package Viewer.Launch3rdParty;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * Adds the launch action of an external viewer to a viewing window.
 */
public class ExternalViewerFrameExtender extends ThirdPartyFrameExtender {

    private final LaunchHandler launchHandler;

    public ExternalViewerFrameExtender(ViewingFrame frame, LaunchHandler launchHandler) {
        super(frame, (ThirdPartyLauncher) launchHandler);
        this.launchHandler = launchHandler;
    }

    /** Returns the launcher of the window. */
    public LaunchHandler getLaunchHandler() {
        return launchHandler;
    }

    /** Creates a toolbar toggle button for the action. */
    protected AbstractButton createToggleButton(Action action) {
        JToggleButton button = new JToggleButton(action);
        button.setHideActionText(action.getValue(Action.SMALL_ICON) != null);
        return button;
    }
}
