package MelvaVo;

import Viewer.Gui.Mainframe.MainframeRegistry;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewingFrameFactory;
import Viewer.Handler.CloseHandler;
import Viewer.Session.FrameProvider;

/**
 * The frame factory of an extension window (a report window opened beside a viewing frame): the
 * window belongs to the session of its parent frame and shares its state, but makes and finds no
 * frames of its own.
 */
public class ExtensionFrameFactory implements ViewingFrameFactory {
    private final ReportExtensionController controller;
    private final ViewingFrame parentFrame;
    private final FrameProvider frames;
    private ViewingFrame frame;

    public ExtensionFrameFactory(ReportExtensionController controller, ViewingFrame parentFrame, FrameProvider frames) {
        this.controller = controller;
        this.parentFrame = parentFrame;
        this.frames = frames;
    }

    /** The extension window, once made. */
    public void setFrame(ViewingFrame frame) {
        this.frame = frame;
    }

    public ViewingFrame getFrame() {
        return frame;
    }

    /** The viewing frame the extension window was opened from. */
    public ViewingFrame getViewingFrame() {
        return parentFrame;
    }

    public ReportExtensionController getController() {
        return controller;
    }

    public FrameProvider getFrameProvider() {
        return frames;
    }

    @Override
    public MainframeRegistry getFrameRegistry() {
        return parentFrame.getFrameFactory().getFrameRegistry();
    }

    @Override
    public boolean isRestorePending(ViewingFrame viewingFrame) {
        return false;
    }

    @Override
    public CloseHandler createCloseHandler(ViewingFrame viewingFrame) {
        return new CloseHandler(viewingFrame);
    }

    @Override
    public boolean isLocked() {
        return parentFrame.getFrameFactory().isLocked();
    }

    @Override
    public void release() {
        frame = null;
    }
}
