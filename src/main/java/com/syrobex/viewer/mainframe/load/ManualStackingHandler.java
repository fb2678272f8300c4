package com.syrobex.viewer.mainframe.load;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.Series2;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.datasource.InitialisationPerformer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Receives the data files of a load for a frame: each file is attached to its series in the
 * session, and once the load ends the series are opened in the frame.
 */
public class ManualStackingHandler {

    private final ViewerSession session;
    private final ViewingFrame frame;
    private final List<Series2> loaded = new ArrayList<>();

    public ManualStackingHandler(ViewerSession session, ViewingFrame frame) {
        this.session = session;
        this.frame = frame;
    }

    /** Attaches the loaded data file (or files) to the series of the session. */
    public void fileLoaded(Object result) {
        if (result instanceof Collection) {
            for (Object each : (Collection<?>) result) {
                fileLoaded(each);
            }
            return;
        }
        if (!(result instanceof InitialisationPerformer)) {
            return;
        }
        InitialisationPerformer file = (InitialisationPerformer) result;
        Series2 series = session.getStudyInfoRegistry().findSeries(file.getKey());
        if (series == null) {
            return;
        }
        try {
            series.attachFile(file);
            synchronized (loaded) {
                loaded.add(series);
            }
        } finally {
            series.release();
        }
    }

    public void loadFailed(Object request, Exception error) {
        ViewerLog.error("Unable to load " + request, error);
    }

    /** Opens the loaded series in the frame. */
    public void loadEnded() {
        List<Series2> series;
        synchronized (loaded) {
            series = new ArrayList<>(loaded);
            loaded.clear();
        }
        if (frame != null && !series.isEmpty()) {
            SeriesOpener.open(frame, series);
        }
    }
}
