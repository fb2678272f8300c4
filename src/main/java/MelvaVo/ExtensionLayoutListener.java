package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutListener;

import javax.swing.SwingUtilities;

/**
 * Keeps the report extension window in step with its parent window's layout: after a layout
 * change the extension shows the report of the parent's study again. Changes that come in a burst
 * are handled once, by one {@link PendingCallbackRunner} on the event thread.
 */
class ExtensionLayoutListener implements LayoutListener {
    final ReportExtensionController controller;
    final ViewingFrame parentFrame;

    ExtensionLayoutListener(ReportExtensionController controller, ViewingFrame parentFrame) {
        this.controller = controller;
        this.parentFrame = parentFrame;
    }

    @Override
    public void layoutChanged() {
        if (controller.extensionFrame == null) {
            return;
        }
        boolean scheduled = ReportExtensionController.pendingCallback != null;
        ReportExtensionController.pendingCallback = () -> controller.showReportForFrame(parentFrame);
        if (!scheduled) {
            SwingUtilities.invokeLater(new PendingCallbackRunner(this));
        }
    }
}
