/*
 * Puts one toggle button for the launcher's action on the 3D view toolbar of a viewing frame.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExternalViewerFrameExtender;

import javax.swing.JToolBar;

public class UvAdvancedVisualizationFrameExtender extends ExternalViewerFrameExtender {
    public UvAdvancedVisualizationFrameExtender(ViewingFrame viewingFrame, UvAdvancedVisualizationLauncher launcher) {
        super(viewingFrame, launcher);
    }

    @Override
    public boolean extendToolBar (FrameExtender.ToolBarCategory toolbarPosition, JToolBar toolbar) {
        // Only the VIEW3D toolbar gets the button; true reports that this toolbar was extended,
        // and false leaves every other toolbar untouched.
        if (toolbarPosition == FrameExtender.ToolBarCategory.VIEW3D) {
            toolbar.add(createToggleButton(getLaunchHandler().getButtonAction()));
            return true;
        }
        return false;
    }
}
