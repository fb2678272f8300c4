/*
 * Holds one series with its worklist backend and master entry, and leaves making, finding,
 * reloading and cancelling thumbnails to subclasses. Its shared state is the loading flag:
 * prepareReload sets it, and the runnable from getListener clears it when run, so isLoading is
 * true from a reload request until that runnable next runs.
 */
package com.syrobex.viewer.thumbnails.provider;

import MelvaVo.WorklistBackend;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * Makes the thumbnails of one series of a worklist entry and follows its loading.
 */
public abstract class ThumbnailProvider {

    private final WorklistBackend<WorklistEntry> worklistBackend;
    private final WorklistMaster worklistMaster;
    private final LoadedSeries series;
    /**
     * Kept in a field because each evaluation of this::loadFinished makes a new object, and
     * returning the same one lets a removal by equality find it.
     */
    private final Runnable listener = this::loadFinished;
    /**
     * Volatile, so a write made by the listener is seen by readers on other threads.
     */
    private volatile boolean loading;

    protected ThumbnailProvider(WorklistBackend<WorklistEntry> worklistBackend, WorklistMaster worklistMaster, LoadedSeries series) {
        this.worklistBackend = worklistBackend;
        this.worklistMaster = worklistMaster;
        this.series = series;
    }

    public abstract String getLoadingLabel();

    public abstract ImmutableList<ThumbnailDescriptor> getThumbnails();

    public abstract Optional<SeriesThumbnail> findThumbnail(ThumbnailKey key);

    public abstract void onThumbnailUpdate(ThumbnailKey key, int index);

    public abstract void reload(boolean invalidate);

    public abstract void refresh();

    public abstract void createDataset(ImageDataset dataSet);

    public abstract void cancel();

    /** Told by the change notifier when the series' images changed. */
    protected Runnable getListener() {
        return listener;
    }

    /** Marks the series as loading until the change notifier reports the change. */
    protected void prepareReload() {
        loading = true;
    }

    private void loadFinished() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public LoadedSeries getSeries() {
        return series;
    }

    public WorklistBackend<WorklistEntry> getWorklistBackend() {
        return worklistBackend;
    }

    public WorklistMaster getWorklistMaster() {
        return worklistMaster;
    }
}
