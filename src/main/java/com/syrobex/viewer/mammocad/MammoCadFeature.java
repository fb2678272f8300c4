/*
 * Adds mammography CAD to viewer frames. Each viewing frame of viewer type gets its own
 * controller, and the returned extender wires that controller into the frame. It puts the
 * controller's overlay on every image view, its toggle action in the PACS toolbar, and ties the
 * action's enabled state to the frame's components.
 */
package com.syrobex.viewer.mammocad;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Mammography CAD: the CAD structured reports of the studies a viewing frame loads are drawn over
 * their mammograms, with a toolbar toggle to show or hide the marks.
 */
public class MammoCadFeature extends BaseFeature {

    public static final String NAME = "Mammography CAD";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getUIName() {
        return MammoCadMessages.get("MammoCadFeature.Name");
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        // Frames of any other kind or type get no extender, so the feature adds nothing to them.
        if (!(frame instanceof ViewingFrame) || frame.getFrameType() != FrameExtender.FrameType.VIEWER) {
            return null;
        }
        final MammoCadViewingFrameController controller = new MammoCadViewingFrameController((ViewingFrame) frame);
        return new FrameExtender(frame.getSession()) {
            @Override
            public void extendImageView(ImageView view) {
                view.getViewExtensions().add(controller.createOverlay(view));
            }

            @Override
            public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
                // Returning false leaves other toolbar categories untouched, so the toggle button
                // goes only into the PACS toolbar.
                if (category != ToolBarCategory.PACS) {
                    return false;
                }
                toolBar.add(new JToggleButton(controller.getAction()));
                return true;
            }

            @Override
            public void enableComponents(boolean enabled) {
                controller.getAction().setEnabled(enabled);
            }
        };
    }
}
