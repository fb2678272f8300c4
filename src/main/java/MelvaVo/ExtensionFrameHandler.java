/*
 * Viewer handler bound to the extension frame that keeps a reference to its frame factory, returns
 * null as its component and ignores activation changes.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ViewerHandler;

class ExtensionFrameHandler extends ViewerHandler {
    final ExtensionFrameFactory frameFactory;

    ExtensionFrameHandler(ExtensionFrameFactory frameFactory, ViewingFrame viewingFrame, String name) {
        super(viewingFrame, name);
        this.frameFactory = frameFactory;
    }

    @Override
    public HandlerComponent getComponent() {
        return null;
    }

    @Override
    public void setActive(boolean active) {
    }
}
