package Viewer.StudyInfo;

import java.util.Objects;

/**
 * Names one image placed in a layout cell: the series UID and the image's index in the series.
 */
public final class ImageReference {
    /** The reference of an empty cell. */
    public static final ImageReference EMPTY = new ImageReference("", -1);

    private final String seriesInstanceUid;
    private final int imageIndex;

    public ImageReference(String seriesInstanceUid, int imageIndex) {
        this.seriesInstanceUid = seriesInstanceUid;
        this.imageIndex = imageIndex;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageReference && imageIndex == ((ImageReference) o).imageIndex
                && Objects.equals(seriesInstanceUid, ((ImageReference) o).seriesInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesInstanceUid, imageIndex);
    }

    @Override
    public String toString() {
        return seriesInstanceUid + "[" + imageIndex + "]";
    }
}
