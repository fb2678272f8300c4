/*
 * A window width and center with a label shown in view labels. Six presets are kept in
 * PREDEFINED_WINDOW_LEVELS in the order declared, and the public constructor allows further
 * values. Any instance with the same label, width and center equals a preset.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.LabeledEnum;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A window/level preset that a protocol view applies, with the short label shown in view labels.
 */
public final class ViewWindowLevel implements LabeledEnum {
    /**
     * Arguments are label, width, center. ABDOMEN spans center ± width/2, that is 40 ± 200, from
     * -160 to 240.
     */
    public static final ViewWindowLevel ABDOMEN = new ViewWindowLevel("Abdomen", 400, 40);
    public static final ViewWindowLevel BONE = new ViewWindowLevel("Bone", 2000, 500);
    public static final ViewWindowLevel BRAIN = new ViewWindowLevel("Brain", 80, 40);
    public static final ViewWindowLevel LIVER = new ViewWindowLevel("Liver", 150, 60);
    /**
     * A negative center is allowed. LUNG spans -600 ± 750, from -1350 to 150.
     */
    public static final ViewWindowLevel LUNG = new ViewWindowLevel("Lung", 1500, -600);
    public static final ViewWindowLevel MEDIASTINUM = new ViewWindowLevel("Mediastinum", 350, 50);

    public static final List<ViewWindowLevel> PREDEFINED_WINDOW_LEVELS = Collections.unmodifiableList(
            Arrays.asList(ABDOMEN, BONE, BRAIN, LIVER, LUNG, MEDIASTINUM));

    private final String mLabel;
    private final double mWidth;
    private final double mCenter;

    public ViewWindowLevel(String label, double width, double center) {
        mLabel = label;
        mWidth = width;
        mCenter = center;
    }

    @Override
    public String getShortLabel() {
        return mLabel;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getCenter() {
        return mCenter;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ViewWindowLevel)) {
            return false;
        }
        ViewWindowLevel other = (ViewWindowLevel) o;
        // Width and center are compared exactly with ==, and the label comparison is
        // case-sensitive.
        return mLabel.equals(other.mLabel) && mWidth == other.mWidth && mCenter == other.mCenter;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLabel, mWidth, mCenter);
    }

    @Override
    public String toString() {
        // The doubles print with a fraction. For example, BONE gives "Bone (2000.0/500.0)".
        return mLabel + " (" + mWidth + "/" + mCenter + ")";
    }
}
