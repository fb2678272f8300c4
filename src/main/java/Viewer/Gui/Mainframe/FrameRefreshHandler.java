package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventListener;

import Viewer.Event.RefreshEvent;

import javax.swing.SwingUtilities;

/**
 * Redraws a viewing window's components when a refresh is asked for it, e.g. after a change of
 * look and feel or of preferences.
 */
public class FrameRefreshHandler implements EventListener<RefreshEvent> {

    private final ViewingFrame frame;

    public FrameRefreshHandler(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public boolean isListenerFor(RefreshEvent event) {
        return event.getSource() == frame;
    }

    @Override
    public void eventReceived(RefreshEvent event) {
        SwingUtilities.updateComponentTreeUI(frame);
        frame.refreshViewingArea();
        frame.repaint();
    }
}
