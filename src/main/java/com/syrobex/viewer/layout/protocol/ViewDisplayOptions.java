/*
 * Immutable holder of a non-null set of image display options. Two holders are equal when their
 * sets hold the same options, whatever their iteration order, and the hash is the set's own hash.
 */
package com.syrobex.viewer.layout.protocol;

import com.google.common.collect.ImmutableSet;

import java.util.Objects;

/**
 * The image display options a protocol view restores when it is shown.
 */
public final class ViewDisplayOptions {
    private final ImmutableSet<ImageDisplayOptions> mOptions;

    public ViewDisplayOptions(ImmutableSet<ImageDisplayOptions> options) {
        // Rejecting null here lets equals and hashCode use the set without a check.
        mOptions = Objects.requireNonNull(options);
    }

    public ImmutableSet<ImageDisplayOptions> getImageDisplayOptions() {
        return mOptions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ViewDisplayOptions && mOptions.equals(((ViewDisplayOptions) o).mOptions);
    }

    @Override
    public int hashCode() {
        return mOptions.hashCode();
    }
}
