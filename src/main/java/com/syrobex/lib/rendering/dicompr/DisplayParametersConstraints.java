/*
 * Immutable record of what applying a presentation state could not honour. Callers set flags on
 * builder() while applying the state, and build() then copies every field into a new object, so
 * later setter calls leave built objects unchanged. The pixel aspect ratio is kept only when it is
 * non-square, so getNonSquarePixelAspectRatio is empty both when no ratio was given and when a
 * square one was.
 */
package com.syrobex.lib.rendering.dicompr;

import com.syrobex.lib.rendering.dicompr.DicomPresentationStateParser.PixelAspectRatio;

import java.util.Optional;

/**
 * What applying a presentation state could not honour: an ignored Modality or VOI LUT, a size
 * mode forced to scale-to-fit, true-size display, or a non-square pixel aspect ratio.
 */
public final class DisplayParametersConstraints {
    private final boolean modalityLutIgnored;
    private final boolean voiLutIgnored;
    private final boolean forcedScaleToFit;
    private final boolean trueSize;
    private final PixelAspectRatio nonSquarePixelAspectRatio;

    /**
     * Private, so instances come only from the builder; it reads the builder's private fields
     * directly, which nesting permits.
     */
    private DisplayParametersConstraints(DisplayParametersConstraintsBuilder builder) {
        modalityLutIgnored = builder.modalityLutIgnored;
        voiLutIgnored = builder.voiLutIgnored;
        forcedScaleToFit = builder.forcedScaleToFit;
        trueSize = builder.trueSize;
        nonSquarePixelAspectRatio = builder.nonSquarePixelAspectRatio;
    }

    public static DisplayParametersConstraintsBuilder builder() {
        return new DisplayParametersConstraintsBuilder();
    }

    public boolean isModalityLutIgnored() {
        return modalityLutIgnored;
    }

    public boolean isVoiLutIgnored() {
        return voiLutIgnored;
    }

    public boolean isForcedScaleToFit() {
        return forcedScaleToFit;
    }

    public boolean isTrueSize() {
        return trueSize;
    }

    /**
     * Optional.ofNullable turns the null stored for an absent or square ratio into an empty
     * Optional.
     */
    public Optional<PixelAspectRatio> getNonSquarePixelAspectRatio() {
        return Optional.ofNullable(nonSquarePixelAspectRatio);
    }

    @Override
    public String toString() {
        // pixelAspectRatio prints "null" when unset or square, otherwise as vertical:horizontal.
        return "modalityLutIgnored=" + modalityLutIgnored + ", voiLutIgnored=" + voiLutIgnored + ", forcedScaleToFit="
                + forcedScaleToFit + ", trueSize=" + trueSize + ", pixelAspectRatio=" + nonSquarePixelAspectRatio;
    }

    /** Collects the constraints while a presentation state is applied. */
    public static final class DisplayParametersConstraintsBuilder {
        private boolean modalityLutIgnored;
        private boolean voiLutIgnored;
        private boolean forcedScaleToFit;
        private boolean trueSize;
        private PixelAspectRatio nonSquarePixelAspectRatio;

        public DisplayParametersConstraintsBuilder setModalityLutIgnored(boolean value) {
            modalityLutIgnored = value;
            return this;
        }

        public DisplayParametersConstraintsBuilder setVoiLutIgnored(boolean value) {
            voiLutIgnored = value;
            return this;
        }

        public DisplayParametersConstraintsBuilder setForcedScaleToFit(boolean value) {
            forcedScaleToFit = value;
            return this;
        }

        public DisplayParametersConstraintsBuilder setTrueSize(boolean value) {
            trueSize = value;
            return this;
        }

        /** Records the ratio when it is not square. */
        public DisplayParametersConstraintsBuilder setPixelAspectRatio(PixelAspectRatio ratio) {
            // Example: null or 1:1 stores null, while 1:2 is kept. A later call with a square
            // ratio clears an earlier non-square one, because the last call wins.
            nonSquarePixelAspectRatio = ratio == null || ratio.isSquare() ? null : ratio;
            return this;
        }

        /**
         * May be called more than once; each call gives a separate snapshot of the current
         * settings.
         */
        public DisplayParametersConstraints build() {
            return new DisplayParametersConstraints(this);
        }
    }
}
