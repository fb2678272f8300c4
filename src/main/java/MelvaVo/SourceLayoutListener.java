package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.LayoutListener;

import javax.swing.SwingUtilities;

/**
 * Follows the layout of the window a report extension belongs to: after each change the report
 * action is enabled or disabled for the study now shown, and a visible extension is brought up to
 * that study.
 */
class SourceLayoutListener implements LayoutListener {

    private final ReportExtensionController controller;
    private final ViewingFrame parentFrame;

    SourceLayoutListener(ReportExtensionController controller, ViewingFrame parentFrame) {
        this.controller = controller;
        this.parentFrame = parentFrame;
    }

    @Override
    public void layoutChanged() {
        SwingUtilities.invokeLater(() -> controller.showReportForFrame(parentFrame));
    }
}
