package Viewer.Gui.Statusbar;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The status line at the bottom of a main window: a message, which a timed one clears again, and
 * room on the right for status components (e.g. the chat button).
 */
public class StatusBar extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JLabel messageLabel = new JLabel(" ");
    private final JPanel componentPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
    private Timer clearTimer;

    public StatusBar() {
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
        add(messageLabel, BorderLayout.CENTER);
        add(componentPanel, BorderLayout.EAST);
    }

    /** Shows the message until the next one. */
    public void setMessage(String message) {
        runOnEventThread(() -> {
            stopTimer();
            messageLabel.setText(message == null || message.isEmpty() ? " " : message);
        });
    }

    /** Shows the message for five seconds. */
    public void showMessage(String message) {
        showMessage(message, 5000);
    }

    /** Shows the message for the given time. */
    public void showMessage(String message, int milliseconds) {
        runOnEventThread(() -> {
            setMessage(message);
            clearTimer = new Timer(milliseconds, e -> messageLabel.setText(" "));
            clearTimer.setRepeats(false);
            clearTimer.start();
        });
    }

    public String getMessage() {
        return messageLabel.getText();
    }

    /** Adds a status component on the right. */
    public void addStatusComponent(JComponent component) {
        componentPanel.add(component);
        refresh();
    }

    /** Lays the bar out again after its components changed. */
    public void refresh() {
        runOnEventThread(() -> {
            revalidate();
            repaint();
        });
    }

    private void stopTimer() {
        if (clearTimer != null) {
            clearTimer.stop();
            clearTimer = null;
        }
    }

    private static void runOnEventThread(Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }
}
