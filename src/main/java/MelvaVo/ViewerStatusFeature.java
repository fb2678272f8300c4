/*
 * Registers a command handler on each window that shows the window's status bar when hidden and
 * hides it when shown.
 */
package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Statusbar.StatusBar;

/**
 * The status bar of the windows: the STATUSBAR-TOGGLE command shows or hides it.
 */
public class ViewerStatusFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Status";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        extender.register(DisplayFeature.handler(() -> {
            StatusBar statusBar = frame.getStatusBar();
            // A window without a status bar ignores the command.
            if (statusBar != null) {
                statusBar.setVisible(!statusBar.isVisible());
                // Re-lays out the window so the space the status bar takes or frees is applied at
                // once.
                frame.validate();
            }
        }), ProductInfo.STATUSBAR_TOGGLE_COMMAND);
        return extender;
    }
}
