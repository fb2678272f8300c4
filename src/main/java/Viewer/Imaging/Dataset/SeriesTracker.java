/*
 * Keeps, for each series UID, the last image number and id passed to track, in a static concurrent
 * map shared by all callers; the getters read them back and answer -1 or null for an unknown or
 * null UID.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.series.PersistentImageId;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remembers, per series, the image last shown, so a series opened again starts there.
 */
public final class SeriesTracker {
    private static final Map<String, Position> POSITIONS = new ConcurrentHashMap<String, Position>();

    private SeriesTracker() {
    }

    /**
     * A null UID is ignored; a later call for the same UID replaces the earlier position.
     */
    public static void track(String seriesUid, int imageNumber, PersistentImageId imageId) {
        if (seriesUid != null) {
            POSITIONS.put(seriesUid, new Position(imageNumber, imageId));
        }
    }

    /** Last image number shown for the series, or -1. */
    public static int getImageNumber(String seriesUid) {
        Position p = seriesUid == null ? null : POSITIONS.get(seriesUid);
        return p == null ? -1 : p.imageNumber;
    }

    public static PersistentImageId getImageId(String seriesUid) {
        Position p = seriesUid == null ? null : POSITIONS.get(seriesUid);
        return p == null ? null : p.imageId;
    }

    /**
     * Number and id are held together, so one put replaces both and a reader never pairs one
     * call's number with another call's id.
     */
    private static final class Position {
        final int imageNumber;
        final PersistentImageId imageId;

        Position(int imageNumber, PersistentImageId imageId) {
            this.imageNumber = imageNumber;
            this.imageId = imageId;
        }
    }
}
