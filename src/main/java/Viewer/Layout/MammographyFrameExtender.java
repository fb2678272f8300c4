/*
 * Adds no toolbar, menu or wheel behavior to the sequence-layout extender; it only keeps the
 * non-null frame it was built for and returns it from getFrame.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Objects;

/**
 * The mammography sequence layouts in a viewing frame.
 */
public class MammographyFrameExtender extends LayoutSequenceFrameExtender {
    private final ViewingFrame mFrame;

    public MammographyFrameExtender(ViewingFrame frame) {
        super(frame);
        mFrame = Objects.requireNonNull(frame);
    }

    public ViewingFrame getFrame() {
        return mFrame;
    }
}
