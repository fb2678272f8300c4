package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.SeriesLocation;

import java.util.List;

/**
 * Where the series of a viewing frame are read from: each location found is kept on the session's
 * series of the same UID, which fetches its images from there.
 */
public class SeriesLocationCache {

    private final ViewingFrame frame;

    public SeriesLocationCache(ViewingFrame frame) {
        this.frame = frame;
    }

    /** Keeps the locations on their series, replacing the location a series had. */
    public void addLocations(List<? extends SeriesLocation> found) {
        for (SeriesLocation location : found) {
            LoadedSeries series = frame.getSession().getStudyInfoRegistry().findSeries(location.getKey());
            if (series != null) {
                series.setSource(location);
            }
        }
    }
}
