package GuiUtilities.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.function.Supplier;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.Timer;

/**
 * Puts a panel over a window's contents that swallows the user's mouse and keyboard input while
 * the window must not be used: either a progress panel with a message, taken away after a
 * timeout, or a plain blocking panel. The window's own glass pane comes back when it is hidden.
 */
public class GlassPaneManager {
    private static final Logger LOG = Logger.getLogger(GlassPaneManager.class.getName());

    private final Supplier<String> description;
    private final Supplier<JRootPane> rootPane;
    private Component originalGlassPane;
    private Timer timeout;

    public GlassPaneManager(Supplier<String> description, Supplier<JRootPane> rootPane) {
        this.description = description;
        this.rootPane = rootPane;
    }

    /**
     * Shows a progress panel with the message; it hides itself after the timeout.
     */
    public void showProgressPanel(String message, long timeoutMillis) {
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        box.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        box.add(new JLabel(message));
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        box.add(bar);
        BlockingPane pane = new BlockingPane();
        pane.setLayout(new GridBagLayout());
        pane.add(box);
        install(pane);
        stopTimer();
        timeout = new Timer((int) Math.min(Integer.MAX_VALUE, Math.max(0L, timeoutMillis)), e -> {
            LOG.warning("Progress panel timed out on " + description.get());
            hideProgressPanel();
        });
        timeout.setRepeats(false);
        timeout.start();
    }

    /**
     * Shows a panel that only blocks input, until {@link #hideProgressPanel()}.
     */
    public void showBlockingPanel() {
        stopTimer();
        install(new BlockingPane());
    }

    /**
     * Takes the progress or blocking panel away and restores the window's glass pane.
     */
    public void hideProgressPanel() {
        stopTimer();
        JRootPane root = rootPane.get();
        if (root != null && originalGlassPane != null) {
            root.getGlassPane().setVisible(false);
            root.setGlassPane(originalGlassPane);
            originalGlassPane = null;
            root.revalidate();
            root.repaint();
        }
    }

    private void install(BlockingPane pane) {
        JRootPane root = rootPane.get();
        if (root == null) {
            return;
        }
        if (originalGlassPane == null) {
            originalGlassPane = root.getGlassPane();
        }
        root.setGlassPane(pane);
        pane.setVisible(true);
        pane.requestFocusInWindow();
    }

    private void stopTimer() {
        if (timeout != null) {
            timeout.stop();
            timeout = null;
        }
    }

    /**
     * A see-through pane that consumes input.
     */
    private static final class BlockingPane extends JPanel {
        private static final long serialVersionUID = 1L;

        BlockingPane() {
            setOpaque(false);
            addMouseListener(new MouseAdapter() { });
            addMouseMotionListener(new MouseAdapter() { });
            addMouseWheelListener(new MouseAdapter() { });
            addKeyListener(new KeyAdapter() { });
            setFocusable(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            g.setColor(new Color(0, 0, 0, 64));
            g.fillRect(0, 0, getWidth(), getHeight());
            super.paintComponent(g);
        }
    }
}
