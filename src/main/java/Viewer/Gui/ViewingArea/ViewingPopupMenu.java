package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JPopupMenu;

/**
 * The context menu of the viewing area of a viewing window; it opens on the area.
 */
public class ViewingPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    private final ViewingFrame frame;

    public ViewingPopupMenu(ViewingFrame frame, String label) {
        super(label);
        this.frame = frame;
        if (frame.getViewingArea() != null) {
            frame.getViewingArea().getComponent().setComponentPopupMenu(this);
        }
    }

    public ViewingFrame getFrame() {
        return frame;
    }
}
