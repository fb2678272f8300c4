/*
 * Wraps a series identifier for use as a map key, with equality, hash and text all taken from the
 * identifier, so keys of equal identifiers match.
 */
package com.syrobex.viewer.thumbnails.provider;

import Viewer.StudyInfo.SeriesIdentifier;

import java.util.Objects;

/**
 * Identifies the thumbnail of one series.
 */
public final class ThumbnailKey {

    private final SeriesIdentifier series;

    private ThumbnailKey(SeriesIdentifier series) {
        // A null series throws NullPointerException here, which lets equals and hashCode use the
        // field without checks.
        this.series = Objects.requireNonNull(series);
    }

    public static ThumbnailKey of(SeriesIdentifier series) {
        return new ThumbnailKey(series);
    }

    public SeriesIdentifier getSeries() {
        return series;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailKey && series.equals(((ThumbnailKey) o).series);
    }

    @Override
    public int hashCode() {
        return series.hashCode();
    }

    @Override
    public String toString() {
        return series.toString();
    }
}
