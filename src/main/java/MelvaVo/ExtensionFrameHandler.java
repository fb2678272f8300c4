package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ViewerHandler;

class ExtensionFrameHandler extends ViewerHandler {
    final ExtensionFrameFactory frame;

    ExtensionFrameHandler(ExtensionFrameFactory frame, ViewingFrame viewingFrame, String string) {
        super(viewingFrame, string);
        this.frame = frame;
    }

    /**
     * Provides no component and ignores activation, so the handler adds nothing visible to the
     * frame.
     */
    @Override
    public HandlerComponent getComponent() {
        return null;
    }

    @Override
    public void setActive(boolean bln) {
    }
}
