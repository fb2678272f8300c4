/*
 * Shows a running task's reports as a message label above a progress bar and tells registered
 * listeners when the panel turns busy or free. Each report method wraps its Swing work in a
 * runnable for EventQueueUtilities.invokeNowOrLater, so callers on any thread never touch the
 * label or bar directly. start puts the bar back at its minimum before listeners hear
 * onDeactivated. finish blanks the label and resets the bar before they hear onActivated.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import GuiUtilities.Event.EventQueueUtilities;

/**
 * The progress strip of the template and profile dialogs: a message above a progress bar. As a
 * {@link TaskContext} it shows the running task's reports, and tells its listeners when it becomes
 * busy and free again. Reports may come from any thread.
 */
public class TaskProgressPanel extends JPanel implements TaskContext {

    /**
     * A single space rather than empty text keeps the label at its text height, so the layout does
     * not jump when the first message arrives; setMessage and finish blank it the same way.
     */
    private final JLabel messageLabel = new JLabel(" ");
    private final JProgressBar progressBar;
    /**
     * Copy-on-write lets a listener be added while start or finish is looping, since each loop
     * runs over a snapshot of the list.
     */
    private final List<ActivationListener> listeners = new CopyOnWriteArrayList<>();

    public TaskProgressPanel(int minimum, int maximum) {
        super(new BorderLayout(4, 4));
        progressBar = new JProgressBar(minimum, maximum);
        progressBar.setValue(minimum);
        setBorder(BorderFactory.createEmptyBorder(4, 10, 4, 10));
        add(messageLabel, BorderLayout.NORTH);
        add(progressBar, BorderLayout.CENTER);
    }

    @Override
    public void start() {
        EventQueueUtilities.invokeNowOrLater(() -> {
            progressBar.setValue(progressBar.getMinimum());
            for (ActivationListener listener : listeners) {
                // Listeners are told in the order they were added.
                listener.onDeactivated();
            }
        });
    }

    @Override
    public void finish() {
        EventQueueUtilities.invokeNowOrLater(() -> {
            messageLabel.setText(" ");
            progressBar.setValue(progressBar.getMinimum());
            for (ActivationListener listener : listeners) {
                listener.onActivated();
            }
        });
    }

    @Override
    public void setMessage(String message) {
        EventQueueUtilities.invokeNowOrLater(() -> messageLabel.setText(message == null || message.isEmpty() ? " " : message));
    }

    @Override
    public void setProgress(int percent) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            int range = progressBar.getMaximum() - progressBar.getMinimum();
            // The percent is clamped to 0..100 and scaled onto the bar's range with integer
            // division, e.g. minimum 0, maximum 1000, percent 37 gives 370; percent 150 gives 1000
            // and -5 gives 0.
            progressBar.setValue(progressBar.getMinimum() + range * Math.max(0, Math.min(100, percent)) / 100);
        });
    }

    @Override
    public void addActivationListener(ActivationListener listener) {
        listeners.add(listener);
    }
}
