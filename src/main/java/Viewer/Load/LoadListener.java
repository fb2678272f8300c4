package Viewer.Load;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.SeriesReference;

/**
 * Told by a series loader how each series load ends.
 */
public interface LoadListener {
    /** The series is loaded and open. */
    void seriesOpen(LoadedSeries series);

    void seriesOpenFailure(LocalizedMessage errorMessage, SeriesReference source);

    /** The series loaded but holds no images. */
    void seriesOpenWithoutImages(LocalizedMessage errorMessage, SeriesReference source);

    void seriesReloadFailure(LocalizedMessage errorMessage, LoadedSeries series);

    /** The loader was closed; no further events come. */
    void loaderHasShutdown();
}
