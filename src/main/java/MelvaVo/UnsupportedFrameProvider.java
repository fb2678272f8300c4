/*
 * Frame provider given to the extension frame factory that cannot supply frames. Each of its four
 * lookup or creation methods throws IllegalArgumentException, while activation, removal and
 * addition notifications are accepted and ignored. Code that reaches a frame lookup through the
 * extension frame therefore fails at once instead of receiving a frame.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.FrameProvider;

class UnsupportedFrameProvider implements FrameProvider {
    @Override
    public ViewingFrame createViewingFrame() {
        throw new IllegalArgumentException("Unimplemented method: createViewingFrame()");
    }

    @Override
    public ViewingFrame getCurrentViewingFrame() {
        throw new IllegalArgumentException("Unimplemented method: getCurrentViewingFrame()");
    }

    @Override
    public ViewingFrame getPrimaryViewingFrame() {
        throw new IllegalArgumentException("Unimplemented method: getPrimaryViewingFrame()");
    }

    @Override
    public ViewingFrame getSecondaryViewingFrame() {
        throw new IllegalArgumentException("Unimplemented method: getSecondaryViewingFrame()");
    }

    @Override
    public void frameActivated(ViewingFrame frame, boolean bln) {
    }

    @Override
    public void frameRemoved(ViewingFrame frame) {
    }

    @Override
    public void frameAdded(ViewingFrame frame) {
    }
}
