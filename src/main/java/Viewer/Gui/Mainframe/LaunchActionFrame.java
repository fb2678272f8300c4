package Viewer.Gui.Mainframe;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.awt.event.ActionListener;

import javax.swing.Action;

/**
 * A main window as a launch action sees it: its viewing areas and its actions.
 */
public interface LaunchActionFrame {

    /** The window's viewing areas. */
    ViewingArea getViewingAreas();

    Action createAction(String command, ActionListener handler);
}
