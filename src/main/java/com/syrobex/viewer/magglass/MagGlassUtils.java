package com.syrobex.viewer.magglass;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * Tells magnifying-glass views apart from the views of the layout.
 */
public final class MagGlassUtils {

    /** The view extension that marks a view as showing the magnifying glass. */
    static final Object MAG_GLASS_VIEW = new Object() {
        @Override
        public String toString() {
            return "MagGlassView";
        }
    };

    private MagGlassUtils() {
    }

    public static boolean isMagGlassView(ImageView view) {
        return view != null && view.getViewExtensions().contains(MAG_GLASS_VIEW);
    }

    static void setMagGlassView(ImageView view, boolean magGlass) {
        view.getViewExtensions().remove(MAG_GLASS_VIEW);
        if (magGlass) {
            view.getViewExtensions().add(MAG_GLASS_VIEW);
        }
    }
}
