/*
 * Registers a command handler on each window that shows or hides whatever component sits in the
 * NORTH slot of the content pane's BorderLayout.
 */
package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.LayoutManager;

/**
 * The toolbars of the windows: the TOOLBAR-TOGGLE command shows or hides the toolbar panel at the
 * top of the window.
 */
public class ViewerToolbarFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Toolbar";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        extender.register(DisplayFeature.handler(() -> {
            LayoutManager layout = frame.getContentPane().getLayout();
            // Only a BorderLayout has a NORTH slot to look up; with any other layout the command
            // does nothing.
            if (!(layout instanceof BorderLayout)) {
                return;
            }
            Component toolbars = ((BorderLayout) layout).getLayoutComponent(BorderLayout.NORTH);
            if (toolbars != null) {
                // When the NORTH slot is empty nothing changes.
                toolbars.setVisible(!toolbars.isVisible());
                // Re-lays out the window so the toolbar's space is given to or taken from the rest
                // at once.
                frame.validate();
            }
        }), ProductInfo.TOOLBAR_TOGGLE_COMMAND);
        return extender;
    }
}
