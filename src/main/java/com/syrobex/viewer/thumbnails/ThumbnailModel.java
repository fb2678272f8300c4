package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The thumbnails of one viewing frame: the panel and whether it is shown.
 */
public class ThumbnailModel {

    private final ViewingFrame frame;
    private final ThumbnailPanel panel;

    ThumbnailModel(ViewingFrame frame) {
        this.frame = frame;
        this.panel = new ThumbnailPanel(frame);
    }

    /** Shown when the frame's session has the thumbnails feature. */
    public boolean isVisible() {
        return ThumbnailsFeature.isEnabled(frame.getSession());
    }

    public ThumbnailPanel getPanel() {
        return panel;
    }

    /** Clears the panel and forgets the frame. */
    public void release() {
        panel.showStudy(null);
        ThumbnailModels.remove(frame);
    }
}
