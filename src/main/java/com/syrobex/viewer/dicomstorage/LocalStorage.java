/*
 * Answers from the folder layout alone, without reading any DICOM file, whether the local store
 * holds a study or a series.
 */
package com.syrobex.viewer.dicomstorage;

import java.io.File;

/**
 * Whether the local store holds a study or a series.
 */
public final class LocalStorage {
    private LocalStorage() {
    }

    public static boolean containsStudy(String studyUid) {
        if (studyUid == null) {
            return false;
        }
        // A study counts only when its folder has at least one subfolder; a missing folder makes
        // listFiles return null, which gives false.
        File study = new File(DicomStorageManager.getInstance().getStorageDirectory(), studyUid);
        File[] series = study.listFiles(File::isDirectory);
        return series != null && series.length > 0;
    }

    public static boolean containsSeries(String studyUid, String seriesUid) {
        if (studyUid == null || seriesUid == null) {
            return false;
        }
        // A series needs at least one regular file, and StoredSeries.listFiles turns a missing
        // folder into an empty array.
        return StoredSeries.listFiles(DicomStorageManager.getInstance().getSeriesDirectory(studyUid, seriesUid)).length > 0;
    }
}
