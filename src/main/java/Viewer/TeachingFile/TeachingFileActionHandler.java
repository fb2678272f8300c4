/*
 * Routes action events of the teaching file viewer by their command string to the controller. One
 * command toggles the case window and another loads the current case's series; anything else
 * refreshes the presenter.
 */
package Viewer.TeachingFile;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Handler.ActionHandler;

import java.awt.event.ActionEvent;

/**
 * The teaching file viewer's commands: show or hide the case window, load the case's series.
 */
class TeachingFileActionHandler extends ActionHandler {

    static final String toggleCaseWindowCommand = "TOGGLE-TEACHING-CASE";
    static final String loadCaseSeriesCommand = "LOAD-TEACHING-CASE-SERIES";

    private final TeachingFileViewerController controller;

    TeachingFileActionHandler(TeachingFileViewerController controller, ViewingFrame frame) {
        super(frame);
        this.controller = controller;
    }

    @Override
    public void executeAction(ActionEvent event) {
        String command = event.getActionCommand();
        // The constant comes first, so a null command falls through to the refresh instead of
        // throwing.
        if (toggleCaseWindowCommand.equals(command)) {
            controller.toggleFrameVisibility();
        } else if (loadCaseSeriesCommand.equals(command) && controller.getTeachingCase() != null) {
            controller.loadCaseSeries();
        } else {
            // Also reached by the load command when no case is selected, so that command then only
            // refreshes the presenter.
            controller.refreshPresenter();
        }
    }
}
