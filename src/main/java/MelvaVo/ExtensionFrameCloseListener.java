/*
 * When the parent viewer frame closes, removes the controller's source layout listener from that
 * frame's session layout, skipping this when the session is null. It then unregisters itself from
 * the frame so it runs only once.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.FrameListener;
import Viewer.Gui.Mainframe.ViewingFrame;

class ExtensionFrameCloseListener implements FrameListener {
    final ReportExtensionController controller;

    ExtensionFrameCloseListener(ReportExtensionController controller) {
        this.controller = controller;
    }

    @Override
    public void frameClosed(ViewingFrame closedFrame) {
        if (closedFrame.getSession() != null) {
            closedFrame.getSession().getLayout().removeListener(controller.sourceLayoutListener);
        }
        closedFrame.removeFrameListener(this);
    }
}
