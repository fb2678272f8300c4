package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The thumbnail model of each viewing frame, made on first use and kept by the frame (a client
 * property of its root pane), so it goes with the frame.
 */
public final class ThumbnailModels {

    private static final Object KEY = ThumbnailModel.class;

    private ThumbnailModels() {
    }

    public static synchronized ThumbnailModel forFrame(ViewingFrame frame) {
        ThumbnailModel model = (ThumbnailModel) frame.getRootPane().getClientProperty(KEY);
        if (model == null) {
            model = new ThumbnailModel(frame);
            frame.getRootPane().putClientProperty(KEY, model);
        }
        return model;
    }

    static synchronized void remove(ViewingFrame frame) {
        frame.getRootPane().putClientProperty(KEY, null);
    }
}
