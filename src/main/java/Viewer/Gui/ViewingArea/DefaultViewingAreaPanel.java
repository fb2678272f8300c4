package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.JComponent;

/**
 * The viewing area panel of a viewing window: one viewing area filling the panel.
 */
public class DefaultViewingAreaPanel implements ViewingAreaPanel {

    private final ViewingArea viewingArea;

    public DefaultViewingAreaPanel(ViewingFrame frame) {
        this.viewingArea = new ViewingArea(frame);
    }

    @Override
    public JComponent getComponent() {
        return viewingArea.getComponent();
    }

    @Override
    public ViewingArea getViewingArea() {
        return viewingArea;
    }
}
