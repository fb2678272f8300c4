/*
 * Holds one loaded series as an immutable value; equality covers key, image source and count
 * together, so a set keeps two entries apart unless all three match.
 */
package Viewer.Gui.Mainframe;

import java.util.Objects;

/**
 * One loaded series of a load: its key, the image source it came from (empty when none) and its
 * image count.
 */
public final class LoadedSeriesInfo {

    private final String key;
    private final String imageSource;
    private final int count;

    public LoadedSeriesInfo(String key, String imageSource, int count) {
        this.key = key;
        this.imageSource = imageSource;
        this.count = count;
    }

    public String getKey() {
        return key;
    }

    public String getImageSource() {
        return imageSource;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LoadedSeriesInfo)) {
            return false;
        }
        LoadedSeriesInfo that = (LoadedSeriesInfo) other;
        return count == that.count && Objects.equals(key, that.key) && Objects.equals(imageSource, that.imageSource);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, imageSource, count);
    }

    @Override
    public String toString() {
        // An empty image source drops the "from" part, e.g. key "s1", count 12 and source "" give
        // "s1 (12 images)"; here the source must not be null, though equals and hashCode accept
        // null.
        return key + " (" + count + " images" + (imageSource.isEmpty() ? "" : " from " + imageSource) + ")";
    }
}
