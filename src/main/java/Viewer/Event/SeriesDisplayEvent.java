package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;

/**
 * Fired on a frame when a series is displayed.
 */
public class SeriesDisplayEvent extends ViewingFrameEvent {

    private final LoadedSeries seriesController;

    public SeriesDisplayEvent(ViewingFrame source, LoadedSeries seriesController) {
        super(source);
        this.seriesController = seriesController;
    }

    public LoadedSeries getSeriesController() {
        return seriesController;
    }
}
