package com.syrobex.lib.imaging.series;

import java.util.Objects;

/**
 * Names one image so that the name survives reloading: series and SOP instance UIDs, plus the
 * frame index for multi-frame objects (-1 when the whole object is meant).
 */
public final class PersistentImageId {
    /** Placeholder passed where no particular image is asked for. */
    public static final PersistentImageId NOT_USED = new PersistentImageId("", "", -1);

    private final String seriesInstanceUid;
    private final String sopInstanceUid;
    private final int frameIndex;

    public PersistentImageId(String seriesInstanceUid, String sopInstanceUid) {
        this(seriesInstanceUid, sopInstanceUid, -1);
    }

    public PersistentImageId(String seriesInstanceUid, String sopInstanceUid, int frameIndex) {
        this.seriesInstanceUid = seriesInstanceUid;
        this.sopInstanceUid = sopInstanceUid;
        this.frameIndex = frameIndex;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    public String getSopInstanceUid() {
        return sopInstanceUid;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PersistentImageId)) {
            return false;
        }
        PersistentImageId other = (PersistentImageId) o;
        return frameIndex == other.frameIndex && Objects.equals(seriesInstanceUid, other.seriesInstanceUid)
                && Objects.equals(sopInstanceUid, other.sopInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(seriesInstanceUid, sopInstanceUid, frameIndex);
    }

    @Override
    public String toString() {
        return seriesInstanceUid + "/" + sopInstanceUid + (frameIndex >= 0 ? "#" + frameIndex : "");
    }
}
