package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;

/**
 * Fired on a frame about a series of a study that it opened.
 */
public class StudyEvent extends ViewingFrameEvent {

    private final LoadedSeries series;

    public StudyEvent(ViewingFrame source, LoadedSeries series) {
        super(source);
        this.series = series;
    }

    public LoadedSeries getSeries() {
        return series;
    }
}
