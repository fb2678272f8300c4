/*
 * Handles the end of a load for one frame. It logs each error and each series location that no
 * source found, and attaches each loaded file to the session series with the same key. It then
 * opens the collected series in the frame. Files whose key matches no registered series are
 * skipped.
 */
package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Places the data files of a load for a frame: each file is attached to its series in the
 * session, and once the load ends the series are opened in the frame.
 */
class FrameLoadHandler implements LoadEndListener {

    private final ViewerSession session;
    private final ViewingFrame frame;

    FrameLoadHandler(ViewerSession session, ViewingFrame frame) {
        this.session = session;
        this.frame = frame;
    }

    @Override
    public void loadEnded(List<LoadableSeries> loaded, List<SeriesLocation> notFound, List<ExecutionException> errors) {
        for (ExecutionException error : errors) {
            ViewerLog.error("Unable to load a series", error);
        }
        for (SeriesLocation location : notFound) {
            ViewerLog.warn("No data source located " + location);
        }
        List<LoadedSeries> series = new ArrayList<>();
        for (LoadableSeries file : loaded) {
            // Each series found here is released in the finally below, also when attachFile
            // throws.
            LoadedSeries each = session.getStudyInfoRegistry().findSeries(file.getKey());
            if (each == null) {
                continue;
            }
            try {
                each.attachFile(file);
                // Several files can belong to one series, so each series is kept once, in the
                // order its first file came. For example, files A1, B1, A2 give series A then B.
                if (!series.contains(each)) {
                    series.add(each);
                }
            } finally {
                each.release();
            }
        }
        // With a null frame or no matched series nothing is opened, though any files were still
        // attached above.
        if (frame != null && !series.isEmpty()) {
            SeriesOpener.open(frame, series);
        }
    }
}
