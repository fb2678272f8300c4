/*
 * An immutable slice index that compares, equals and hashes by its number alone, so locations work
 * as set members and sort keys.
 */
package Viewer.Imaging.SliceDisplay;

/**
 * A position in a display's list of slices (0 is the first).
 */
public final class SliceLocation implements Comparable<SliceLocation> {
    private final int index;

    public SliceLocation(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * No range check is made: offset(-3) from index 1 gives index -2.
     */
    public SliceLocation offset(int delta) {
        return new SliceLocation(index + delta);
    }

    @Override
    public int compareTo(SliceLocation other) {
        return Integer.compare(index, other.index);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SliceLocation && ((SliceLocation) o).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "SliceLocation[" + index + "]";
    }
}
