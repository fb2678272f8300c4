package Viewer.Gui.Mainframe;

import Viewer.Gui.ViewingArea.ViewingArea;

import java.util.EventObject;

/**
 * An event of a main window, carrying the window's viewing area.
 */
public class MainframeEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final transient ViewingArea viewingArea;

    public MainframeEvent(Object source, ViewingArea viewingArea) {
        super(source);
        this.viewingArea = viewingArea;
    }

    public ViewingArea getViewingArea() {
        return viewingArea;
    }
}
