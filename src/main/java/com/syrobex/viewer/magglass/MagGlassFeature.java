/*
 * Adds a magnifying glass to viewer frames only: each image view such a frame extends gets its own
 * mouse handler, while frames of any other type get no extender.
 */
package com.syrobex.viewer.magglass;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.ViewingArea.ImageView;

/**
 * The magnifying glass: every image view of a viewing frame gets a {@link MagGlassMouseHandler}.
 */
public class MagGlassFeature extends BaseFeature {

    public static final String NAME = "Magnifying Glass";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (frame.getFrameType() != FrameExtender.FrameType.VIEWER) {
            return null;
        }
        return new FrameExtender(frame.getSession()) {
            @Override
            public void extendImageView(ImageView view) {
                // A separate handler per view is needed because each handler keeps its own view's
                // saved zoom and pan while the middle button is held.
                MagGlassMouseHandler handler = new MagGlassMouseHandler(view);
                view.addMouseListener(handler);
            }
        };
    }
}
