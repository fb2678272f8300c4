package Viewer.Load;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.LoadableSeries;

/**
 * Told, file by file, how a bulk download ends.
 */
public interface DownloadListener {
    void onLoaded(LoadedSeries series);

    void onFailed(LoadableSeries source, Throwable error);
}
