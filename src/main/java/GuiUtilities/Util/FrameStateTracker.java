package GuiUtilities.Util;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Tells a listener each time a frame is moved, resized, maximized or restored, so its placement
 * can be saved.
 */
public final class FrameStateTracker {

    /**
     * Receives the frame's placement after each change: its bounds while it is not maximized
     * (null while it is), and whether it is maximized.
     */
    public interface FramePreferenceListener {
        void viewingFrameChanges(Rectangle windowRect, boolean windowMaximized);
    }

    private FrameStateTracker() {
    }

    public static void addBoundsListener(Frame frame, FramePreferenceListener listener) {
        Runnable report = () -> {
            boolean maximized = (frame.getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
            listener.viewingFrameChanges(maximized ? null : frame.getBounds(), maximized);
        };
        frame.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                report.run();
            }

            @Override
            public void componentResized(ComponentEvent e) {
                report.run();
            }
        });
        frame.addWindowStateListener(e -> report.run());
    }
}
