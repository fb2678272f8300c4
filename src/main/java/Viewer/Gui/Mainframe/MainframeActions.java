package Viewer.Gui.Mainframe;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * The actions and display settings of a viewing window, as its layouts use them.
 */
public interface MainframeActions {

    /** Creates the window's action of the command, run by the handler. */
    Action createAction(String command, ActionListener handler);

    ViewingArea getViewingArea();

    /** The window's display settings. */
    DisplaySettings getDisplaySettings();

    /**
     * How the window's images are spread over the screens.
     */
    @FunctionalInterface
    interface DisplaySettings {

        /** The number of virtual monitors the layouts fill. */
        int getVirtualMonitorCount();
    }
}
