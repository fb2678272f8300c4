/*
 * Maps the editor's reformat plane choices to view orientations, and maps stored reformat data
 * back to a plane choice.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import DataStructures.LabeledEnum;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;

/**
 * The reformat part of the protocol view editor.
 */
public final class ReformatPanelBuilder {

    private ReformatPanelBuilder() {
    }

    /** The planes a reformatted view can show, as labelled in the editor and in view labels. */
    public enum ReformatViewOrientation implements LabeledEnum {
        AXIAL(ViewOrientation.AXIAL),
        CORONAL(ViewOrientation.CORONAL),
        SAGITTAL(ViewOrientation.SAGITTAL),
        OBLIQUE(ViewOrientation.OBLIQUE),
        /**
         * CURVED has no orientation; its label comes from the curved MPR mode instead.
         */
        CURVED(null);

        private final ViewOrientation mViewOrientation;

        ReformatViewOrientation(ViewOrientation viewOrientation) {
            mViewOrientation = viewOrientation;
        }

        @Override
        public String getShortLabel() {
            return mViewOrientation == null ? ReformatData.MprMode.CURVED.getLabel() : mViewOrientation.getShortLabel();
        }

        public static ReformatViewOrientation lookup(ReformatData reformatData) {
            // Curved mode takes precedence over any orientation the data also holds.
            if (reformatData.getMprMode() == ReformatData.MprMode.CURVED) {
                return CURVED;
            }
            for (ReformatViewOrientation orientation : values()) {
                // Compared by identity. A null orientation outside curved mode meets CURVED's null
                // here and returns CURVED.
                if (orientation.mViewOrientation == reformatData.getViewOrientation()) {
                    return orientation;
                }
            }
            // Any orientation that none of the constants holds is shown as oblique.
            return OBLIQUE;
        }
    }
}
