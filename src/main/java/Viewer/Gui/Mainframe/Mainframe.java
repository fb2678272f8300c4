package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.ViewingArea.ViewingArea;

/**
 * A main window a session keeps track of.
 */
public interface Mainframe {

    void addListener(Class c, EventListener listener);

    void removeListener(Class c, EventListener listener);

    ViewingArea getViewingArea();
}
