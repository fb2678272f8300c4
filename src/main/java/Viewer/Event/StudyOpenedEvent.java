package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a frame when a study was opened in it.
 */
public class StudyOpenedEvent extends ViewingFrameEvent {

    public StudyOpenedEvent(ViewingFrame source) {
        super(source);
    }
}
