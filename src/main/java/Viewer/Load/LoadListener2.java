package Viewer.Load;

import Viewer.StudyInfo.Series2;

import com.syrobex.viewer.datasource.InitialisationPerformer;

/**
 * Told, file by file, how a bulk download ends.
 */
public interface LoadListener2 {
    void onLoaded(Series2 series);

    void onFailed(InitialisationPerformer source, Throwable error);
}
