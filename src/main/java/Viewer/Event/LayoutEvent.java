package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;

/**
 * Fired when the layout of a frame changed; type tells what changed, the viewing area (if any) and study tell where.
 */
public class LayoutEvent extends ViewingFrameEvent {

    private final int type;
    private final SeriesView viewingArea;
    private final String studyInstanceUid;

    public LayoutEvent(ViewingFrame source, int type, SeriesView viewingArea, String studyInstanceUid) {
        super(source);
        this.type = type;
        this.viewingArea = viewingArea;
        this.studyInstanceUid = studyInstanceUid;
    }

    public int getType() {
        return type;
    }

    public SeriesView getViewingArea() {
        return viewingArea;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public boolean hasViewingArea() {
        return viewingArea != null;
    }
}
