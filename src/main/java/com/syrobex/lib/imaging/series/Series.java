package com.syrobex.lib.imaging.series;

import java.util.ArrayList;
import java.util.List;

/**
 * The SOP instances of one series as held by a dataset inspector, in image order.
 */
public class Series {
    private final SeriesHeader header;

    public Series(SeriesHeader header) {
        this.header = header;
    }

    public SeriesHeader getHeader() {
        return header;
    }

    /** SOP Instance UIDs, one per object, in image order. */
    public List<String> getSopInstanceUIDList() {
        List<String> uids = new ArrayList<String>();
        for (com.syrobex.lib.imaging.ImageId id : header.getImageIds()) {
            String uid = header.getImageSopInstanceUid(id);
            if (uid != null && !uids.contains(uid)) {
                uids.add(uid);
            }
        }
        return uids;
    }

    public PersistentImageId getFirstPersistentImageId() {
        return header.getPersistentImageId(header.getImageIds().get(0));
    }
}
