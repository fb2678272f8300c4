package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.Series2;

/**
 * Fired on a frame about a series of a study that it opened.
 */
public class StudyEvent extends ViewingFrameEvent {

    private final Series2 series;

    public StudyEvent(ViewingFrame source, Series2 series) {
        super(source);
        this.series = series;
    }

    public Series2 getSeries() {
        return series;
    }
}
