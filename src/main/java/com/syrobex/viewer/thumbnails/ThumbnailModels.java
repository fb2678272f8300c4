package com.syrobex.viewer.thumbnails;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The thumbnail model of each viewing frame, made on first use.
 */
public final class ThumbnailModels {

    private static final Map<ViewingFrame, ThumbnailModel> models = new WeakHashMap<>();

    private ThumbnailModels() {
    }

    public static synchronized ThumbnailModel forFrame(ViewingFrame frame) {
        return models.computeIfAbsent(frame, ThumbnailModel::new);
    }

    static synchronized void remove(ViewingFrame frame) {
        models.remove(frame);
    }
}
