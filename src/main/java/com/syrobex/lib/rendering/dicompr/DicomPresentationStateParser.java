/*
 * Holds the Presentation Pixel Aspect Ratio as its two integer parts, vertical first.
 * DisplayParametersConstraints uses isSquare to decide whether to record it.
 */
package com.syrobex.lib.rendering.dicompr;

/**
 * Values read from a DICOM presentation state.
 */
public final class DicomPresentationStateParser {
    private DicomPresentationStateParser() {
    }

    /** Presentation Pixel Aspect Ratio: vertical size to horizontal size of a pixel. */
    public static final class PixelAspectRatio {
        private final int aspectRatioVertical;
        private final int aspectRatioHorizontal;

        public PixelAspectRatio(int aspectRatioVertical, int aspectRatioHorizontal) {
            this.aspectRatioVertical = aspectRatioVertical;
            this.aspectRatioHorizontal = aspectRatioHorizontal;
        }

        public int getAspectRatioVertical() {
            return aspectRatioVertical;
        }

        public int getAspectRatioHorizontal() {
            return aspectRatioHorizontal;
        }

        /**
         * Compares the raw integers without reducing them: 2:2 counts as square, 1:2 does not, and
         * 2:4 is not treated as equal to 1:2.
         */
        public boolean isSquare() {
            return aspectRatioVertical == aspectRatioHorizontal;
        }

        @Override
        public String toString() {
            // Vertical part first, e.g. "4:3".
            return aspectRatioVertical + ":" + aspectRatioHorizontal;
        }
    }
}
