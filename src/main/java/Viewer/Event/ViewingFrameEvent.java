package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;
import java.util.EventObject;

/**
 * An event about a viewing frame, fired on that frame; its source is the frame.
 */
public class ViewingFrameEvent extends EventObject {

    public ViewingFrameEvent(ViewingFrame source) {
        super(source);
    }

    public ViewingFrame getFrame() {
        return (ViewingFrame) getSource();
    }
}
