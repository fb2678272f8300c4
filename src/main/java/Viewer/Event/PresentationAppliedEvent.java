package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;

/**
 * Fired on a frame after presentation states of a study were applied, to one pane or (pane null) to all.
 */
public class PresentationAppliedEvent extends ViewingFrameEvent {

    private final String studyInstanceUid;
    private final ViewPane viewPane;

    public PresentationAppliedEvent(ViewingFrame source, String studyInstanceUid, ViewPane viewPane) {
        super(source);
        this.studyInstanceUid = studyInstanceUid;
        this.viewPane = viewPane;
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public ViewPane getViewPane() {
        return viewPane;
    }
}
