/*
 * Value object for an int position in a series header. Ordering, equality and hash all come from
 * that single int, so ids sort by position, work as map keys, and two ids with the same index are
 * interchangeable.
 */
package com.syrobex.lib.imaging;

/**
 * Identifies one image (one frame) of a series by its position in the series header.
 */
public final class ImageId implements Comparable<ImageId> {
    private final int seriesHeaderIndex;

    public ImageId(int seriesHeaderIndex) {
        this.seriesHeaderIndex = seriesHeaderIndex;
    }

    public int getSeriesHeaderIndex() {
        return seriesHeaderIndex;
    }

    @Override
    public int compareTo(ImageId other) {
        return Integer.compare(seriesHeaderIndex, other.seriesHeaderIndex);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageId && ((ImageId) o).seriesHeaderIndex == seriesHeaderIndex;
    }

    @Override
    public int hashCode() {
        // Equal ids have equal indices, so the index itself is a consistent hash.
        return seriesHeaderIndex;
    }

    @Override
    public String toString() {
        return "ImageId[" + seriesHeaderIndex + "]";
    }
}
