package Viewer.Gui.ViewingArea;

import javax.swing.JComponent;

/**
 * The part of a viewing window that holds its viewing area.
 */
public interface ViewingAreaPanel {

    /** The component that shows the viewing area. */
    JComponent getComponent();

    ViewingArea getViewingArea();
}
