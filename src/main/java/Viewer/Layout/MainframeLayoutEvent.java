package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

/**
 * A viewing frame of the session was shown, added or removed.
 */
public class MainframeLayoutEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public MainframeLayoutEvent(ViewingFrame mainframe) {
        super(mainframe);
    }

    public ViewingFrame getMainframe() {
        return (ViewingFrame) getSource();
    }
}
