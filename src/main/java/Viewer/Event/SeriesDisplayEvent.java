package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series2;

/**
 * Fired on a frame when a series is displayed.
 */
public class SeriesDisplayEvent extends ViewingFrameEvent {

    private final Series2 seriesController;

    public SeriesDisplayEvent(ViewingFrame source, Series2 seriesController) {
        super(source);
        this.seriesController = seriesController;
    }

    public Series2 getSeriesController() {
        return seriesController;
    }
}
