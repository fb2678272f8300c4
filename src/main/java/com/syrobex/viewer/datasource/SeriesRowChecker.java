/*
 * Answers two questions about a search row, keyed by its series instance UID: whether the shared
 * ActiveItemTracker lists the UID among its names, and whether the UID was marked through
 * setQueued. The queued marks live in this instance only, so a mark is seen only by callers
 * holding the same checker.
 */
package com.syrobex.viewer.datasource;

import MelvaVo.ActiveItemTracker;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether the series of a search row is being loaded (tracked by {@link ActiveItemTracker})
 * or queued for loading.
 */
public class SeriesRowChecker {
    /**
     * Wrapped by Collections.synchronizedSet so adds, removes and lookups from different threads
     * do not interleave.
     */
    private final Set<String> queued = Collections.synchronizedSet(new HashSet<>());

    public boolean isLoading(DataModel row) {
        // A row with no series UID is never reported as loading or queued.
        String uid = (String) row.getProperty(DicomAttribute.SeriesInstanceUID);
        return uid != null && ActiveItemTracker.getInstance().getNames().contains(uid);
    }

    public boolean isQueued(DataModel row) {
        String uid = (String) row.getProperty(DicomAttribute.SeriesInstanceUID);
        return uid != null && queued.contains(uid);
    }

    public void setQueued(String seriesUid, boolean isQueued) {
        if (isQueued) {
            queued.add(seriesUid);
        } else {
            queued.remove(seriesUid);
        }
    }
}
