package com.syrobex.viewer.advancedvisualization.ui;

/**
 * The layout of the multi-planar reconstruction mode, kept in the volume rendering preferences.
 */
public final class MprModeLayout {

    /** The arrangements of the reconstruction views. */
    public enum MprModeLayoutType {
        /** Four views in two rows of two. */
        TWO_BY_TWO,
        /** One large view with three small ones beside it. */
        ONE_PLUS_THREE
    }

    private MprModeLayout() {
    }
}
