/*
 * Immutable value holding the image display options of a captured view, its optional window level,
 * and whether window level applies at all. Two shared empty instances cover views with no saved
 * options, one for each value of the support flag.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.Objects;
import java.util.Optional;

/**
 * The display options captured for a protocol view: the image display options it restores and,
 * where the modality supports one, its window level preset.
 */
public final class DisplayOptionsData {
    /**
     * The two empty constants differ only in the support flag, and because equals includes that
     * flag they are not equal to each other.
     */
    public static final DisplayOptionsData EMPTY_DISPLAY_OPTIONS =
            new DisplayOptionsData(ImmutableSet.of(), Optional.empty(), false);
    public static final DisplayOptionsData EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL =
            new DisplayOptionsData(ImmutableSet.of(), Optional.empty(), true);

    private final ImmutableSet<ImageDisplayOptions> mDisplayOptions;
    private final Optional<ViewWindowLevel> mWindowLevel;
    private final boolean mWindowLevelSupported;

    public DisplayOptionsData(ImmutableSet<ImageDisplayOptions> displayOptions, Optional<ViewWindowLevel> windowLevel,
            boolean windowLevelSupported) {
        // Neither the set nor the Optional may be null; a missing window level is an empty
        // Optional.
        mDisplayOptions = Objects.requireNonNull(displayOptions);
        mWindowLevel = Objects.requireNonNull(windowLevel);
        mWindowLevelSupported = windowLevelSupported;
    }

    public ImmutableSet<ImageDisplayOptions> getDisplayOptions() {
        return mDisplayOptions;
    }

    public Optional<ViewWindowLevel> getWindowLevel() {
        return mWindowLevel;
    }

    public boolean isWindowLevelSupported() {
        return mWindowLevelSupported;
    }

    /**
     * Value equality over all three fields, with hashCode built from the same three.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DisplayOptionsData)) {
            return false;
        }
        DisplayOptionsData other = (DisplayOptionsData) o;
        return mDisplayOptions.equals(other.mDisplayOptions) && mWindowLevel.equals(other.mWindowLevel)
                && mWindowLevelSupported == other.mWindowLevelSupported;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mDisplayOptions, mWindowLevel, mWindowLevelSupported);
    }
}
