package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Fired when the layout of a frame changed; type tells what changed, the series view (if any) and study tell where.
 */
public class LayoutEvent extends ViewingFrameEvent {

    private final int type;
    private final SeriesView seriesView;
    private final String studyInstanceUid;

    public LayoutEvent(ViewingFrame source, int type, SeriesView seriesView, String studyInstanceUid) {
        super(source);
        this.type = type;
        this.seriesView = seriesView;
        this.studyInstanceUid = studyInstanceUid;
    }

    public int getType() {
        return type;
    }

    public SeriesView getSeriesView() {
        return seriesView;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public boolean hasSeriesView() {
        return seriesView != null;
    }
}
