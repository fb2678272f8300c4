package Viewer.Session;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Collections;
import java.util.Set;

/**
 * The link settings of one viewing frame; its reference lines and automatic stacking concern the
 * views of that frame.
 */
public class FrameLinkSettings extends LinkSettings {

    private final ViewingFrame frame;

    public FrameLinkSettings(ViewingFrame frame) {
        super(frame.getSession());
        this.frame = frame;
    }

    public ViewingFrame getFrame() {
        return frame;
    }

    @Override
    public Set<ViewingFrame> getViewingFrames() {
        return Collections.singleton(frame);
    }
}
