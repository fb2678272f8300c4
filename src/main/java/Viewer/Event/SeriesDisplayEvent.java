package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;

/**
 * Fired on a frame when a series is displayed.
 */
public class SeriesDisplayEvent extends ViewingFrameEvent {

    private final LoadedSeries series;

    public SeriesDisplayEvent(ViewingFrame source, LoadedSeries series) {
        super(source);
        this.series = series;
    }

    public LoadedSeries getSeries() {
        return series;
    }
}
