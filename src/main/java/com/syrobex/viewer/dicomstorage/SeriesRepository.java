package com.syrobex.viewer.dicomstorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The series kept in the local store, read from its folder, and the listeners told of each
 * series the listener receives.
 */
public final class SeriesRepository {
    private static final SeriesRepository INSTANCE = new SeriesRepository();

    private final List<Consumer<StoredSeries>> listeners = new CopyOnWriteArrayList<>();

    private SeriesRepository() {
    }

    public static SeriesRepository getInstance() {
        return INSTANCE;
    }

    public void addListener(Consumer<StoredSeries> listener) {
        listeners.add(listener);
    }

    public void removeListener(Consumer<StoredSeries> listener) {
        listeners.remove(listener);
    }

    /** Every series folder of the store, study after study. */
    public List<StoredSeries> getAllSeries() {
        List<StoredSeries> series = new ArrayList<>();
        File[] studies = DicomStorageManager.getInstance().getStorageDirectory().listFiles(File::isDirectory);
        if (studies == null) {
            return series;
        }
        java.util.Arrays.sort(studies);
        for (File study : studies) {
            File[] seriesFolders = study.listFiles(File::isDirectory);
            if (seriesFolders == null) {
                continue;
            }
            java.util.Arrays.sort(seriesFolders);
            for (File folder : seriesFolders) {
                series.add(new StoredSeries(folder));
            }
        }
        return series;
    }

    /** The stored series, or null when the store does not hold it. */
    public StoredSeries findSeries(String studyUid, String seriesUid) {
        File folder = DicomStorageManager.getInstance().getSeriesDirectory(studyUid, seriesUid);
        return folder.isDirectory() ? new StoredSeries(folder) : null;
    }

    /** Tells the listeners the series was stored (or grew). */
    void seriesStored(StoredSeries series) {
        for (Consumer<StoredSeries> listener : listeners) {
            listener.accept(series);
        }
    }
}
