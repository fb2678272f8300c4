/*
 * Loads one series for export through a SeriesLoader, turning the loader's listener callbacks into
 * a waiting result. It then loads the images of each dataset when the modality has images.
 * loadSeriesPreferCache tries the series cache first and falls back to the full load. Load
 * failures come out as ExportException, or as ExportAbortedException for invalid image data when a
 * header is known.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportAbortedException;
import MelvaVo.ExportException;
import MelvaVo.MessageBundle;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.LoadListener;
import Viewer.Load.SeriesLoader;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesCache;

import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesReference;

import java.util.concurrent.ExecutionException;

public class DicomDirSeriesLoader implements SeriesLoadStrategy {
    public static final double UNSET_VALUE = -1;
    private SeriesLoader loader;
    private LoadableSeries seriesSource;
    private double loadScale;

    public DicomDirSeriesLoader(SeriesLoader loader, LoadableSeries seriesSource) {
        // The default scale of 1.0 is passed to both the series load and the per-dataset
        // DatasetImageLoader.
        this(loader, seriesSource, 1.0);
    }

    public DicomDirSeriesLoader(SeriesLoader loader, LoadableSeries seriesSource, double loadScale) {
        this.loader = loader;
        this.seriesSource = seriesSource;
        this.loadScale = loadScale;
    }

    @Override
    public LoadedSeries loadSeries(ProgressMeter progress, DicomSeriesHeader header) throws ExportException {
        final LoadedSeries series = loadSeriesFromSource(seriesSource, header);

        if (!series.isLoaded()) {
            throw new ExportException("Failed to load series " + seriesSource);
        }

        if (series.getModality().isModalityWithImages()) {
            loadImages(series, progress);
        }
        return series;
    }

    @Override
    public LoadedSeries loadSeriesPreferCache(ProgressMeter progress, SeriesCache seriesCache, DicomSeriesHeader header)
            throws ExportException
    {
        // The cached series is refreshed before its loaded flag is checked; when it is missing or
        // not loaded, the full load runs with the same header.
        final LoadedSeries series = seriesCache.getSeries(seriesSource.getId());
        if (series != null) {
            series.refresh();
        }

        if (series != null && series.isLoaded()) {
            if (series.getModality().isModalityWithImages()) {
                loadImages(series, progress);
            }
            return series;
        }
        else {
            return loadSeries(progress, header);
        }
    }

    private LoadedSeries loadSeriesFromSource(LoadableSeries source, DicomSeriesHeader seriesHeader)
            throws ExportException
    {
        // The listener is registered before load is called so a callback fired during the call is
        // not missed, and the finally block removes it on every path. getUninterruptibly waits on
        // the future without reacting to thread interrupts.
        SettableFuture<LoadedSeries> seriesFuture = SettableFuture.create();
        LoadListener loadListener = createLoadListener(source.getId(), seriesFuture);

        try {
            loader.addListener(loadListener);
            loader.load(source, loadScale, false);
            return Uninterruptibles.getUninterruptibly(seriesFuture);
        }
        catch (ExecutionException failedLoad) {
            // Invalid image data is reported as the modality string, a space, the series
            // description and a newline; without a header the failure falls through to the general
            // handling.
            if (MessageBundle.getMessage("WaveletDatasetLoaderWorker.InvalidImageData.Error.Message")
                    .equals(failedLoad.getCause()
                            .getMessage()) && seriesHeader != null)
            {
                final Modality modality = Modality.getInstance(seriesHeader.getSeriesModality());
                final String description = seriesHeader.getSeriesDescription();

                throw new ExportAbortedException(modality.getModalityString() + " " + description + "\n");
            }
            else {
                // Causes set by the listener are already ExportException and pass through
                // unchanged; any other cause is wrapped with the series id.
                if (failedLoad.getCause() instanceof ExportException) {
                    throw (ExportException) failedLoad.getCause();
                }
                else {
                    throw new ExportException("Could not download series " + seriesSource.getId(), failedLoad.getCause());
                }
            }
        }
        finally {
            loader.removeListener(loadListener);
        }
    }

    /**
     * Callbacks complete the future only when they concern this series UID, except
     * loaderHasShutdown, which fails it for any series. Opening without images counts as a
     * failure. A SettableFuture keeps its first outcome, so later callbacks for the same series
     * have no effect.
     */
    private static LoadListener createLoadListener(final String seriesUid,
            final SettableFuture<LoadedSeries> seriesFuture)
    {
        return new LoadListener() {
            @Override
            public void seriesOpen(LoadedSeries series) {
                if (seriesUid.equals(series.getSeriesUid())) {
                    seriesFuture.set(series);
                }
            }

            @Override
            public void seriesOpenFailure(LocalizedMessage errorMessage, SeriesReference source) {
                if (seriesUid.equals(source.getSeriesKey())) {
                    seriesFuture.setException(new ExportException(String.valueOf(errorMessage)));
                }
            }

            @Override
            public void seriesOpenWithoutImages(LocalizedMessage errorMessage, SeriesReference source) {
                seriesOpenFailure(errorMessage, source);
            }

            @Override
            public void seriesReloadFailure(LocalizedMessage errorMessage, LoadedSeries series) {
                if (seriesUid.equals(series.getSeriesUid())) {
                    seriesFuture.setException(new ExportException(String.valueOf(errorMessage)));
                }
            }

            @Override
            public void loaderHasShutdown() {
                seriesFuture.setException(new ExportException("Series load has been cancelled."));
            }
        };
    }

    private void loadImages(LoadedSeries series, ProgressMeter progress) throws ExportException {
        // Each dataset gets its own step meter for DatasetImageLoader. An exception from one
        // dataset propagates before finished() is reached.
        final MultiStepProgressMeter progressMeter = new MultiStepProgressMeter(progress, series.getImageCount());
        for (int datasetIndex = 0; datasetIndex < series.getDatasetCount(); datasetIndex++) {
            final ImageDataset dataset = series.getDataset(datasetIndex);
            progressMeter.advanceToNextStep(dataset.getDescription());
            // Each dataset's images are loaded at the same loadScale as the series itself.
            new DatasetImageLoader(dataset, progressMeter.getStepMeter(), loadScale).execute();
        }
        progressMeter.finished();
    }
}
