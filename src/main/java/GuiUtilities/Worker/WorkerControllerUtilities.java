/*
 * Runs Swing background work while a small progress dialog is shown over the parent's window, and
 * hides the dialog when the work ends or is cancelled. Each factory method builds a ProgressWindow
 * and wraps it with the worker in a SwingWorkerController. That controller's start() runs the
 * worker and then opens the window, and its cancel() stops the worker and closes the window. The
 * Cancel button reaches cancel() through the action the controller installs on the window. For a
 * ProgressMeterWorker, the window is also the meter the work reports to, and the outcome is handed
 * back to the worker.
 */
package GuiUtilities.Worker;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Runs background work with a small progress window over its parent, which closes when the work
 * ends; a cancellable one has a Cancel button.
 */
public final class WorkerControllerUtilities {

    private WorkerControllerUtilities() {
    }

    /**
     * @return a controller running the worker with a progress meter and a Cancel button
     */
    public static WorkerController createCancellableProgressController(ProgressMeterWorker worker, Component parent, Icon icon,
                                                                       String message) {
        // The last argument gives the window a Cancel button.
        ProgressWindow window = new ProgressWindow(parent, icon, message, true);
        SwingWorker<Object, Void> swingWorker = new SwingWorker<Object, Void>() {
            @Override
            protected Object doInBackground() throws Exception {
                return worker.call();
            }

            @Override
            protected void done() {
                // Close first, so the dialog is already going away while the worker's handlers run
                // on the event thread.
                window.close();
                // Checked before get(), which would otherwise throw CancellationException for a
                // cancelled worker.
                if (isCancelled()) {
                    worker.handleCancel();
                    return;
                }
                try {
                    worker.handleSuccess(get());
                } catch (ExecutionException e) {
                    // Passes on the exception that call() threw. A cause that is not an Exception,
                    // such as an Error, stays wrapped in the ExecutionException.
                    worker.handleException(e.getCause() instanceof Exception ? (Exception) e.getCause() : e);
                } catch (InterruptedException | CancellationException e) {
                    worker.handleException(e);
                }
            }
        };
        // Set before the controller is returned, so the meter is in place before start() can run
        // call().
        worker.setProgressMeter(window);
        return new SwingWorkerController(swingWorker, window);
    }

    /**
     * @return a controller running the worker with a busy window and a Cancel button
     */
    public static WorkerController createCancellableController(SwingWorker<?, ?> worker, Component parent, Icon icon, String message) {
        return new SwingWorkerController(worker, new ProgressWindow(parent, icon, message, true));
    }

    /**
     * @return a controller running the worker with a busy window that cannot be cancelled
     */
    public static WorkerController createUncancellableController(SwingWorker<?, ?> worker, Component parent, Icon icon, String message) {
        return new SwingWorkerController(worker, new ProgressWindow(parent, icon, message, false));
    }

    /**
     * Runs a Swing worker and closes the window when it is done.
     */
    private static final class SwingWorkerController implements WorkerController {
        private final SwingWorker<?, ?> worker;
        private final ProgressWindow window;

        SwingWorkerController(SwingWorker<?, ?> worker, ProgressWindow window) {
            this.worker = worker;
            this.window = window;
            // Wires the window's Cancel button to this controller, so a click both cancels the
            // worker and closes the window.
            window.setCancelAction(this::cancel);
        }

        @Override
        public void start() {
            // Closes the window however the worker ends, including for plain SwingWorkers that
            // never call close themselves.
            worker.addPropertyChangeListener(event -> {
                if ("state".equals(event.getPropertyName()) && event.getNewValue() == SwingWorker.StateValue.DONE) {
                    window.close();
                }
            });
            worker.execute();
            // Opened after execute(). Because open() defers and checks the closed flag, work that
            // is already done by then never shows the dialog.
            window.open();
        }

        @Override
        public void cancel() {
            // true asks for the running background thread to be interrupted.
            worker.cancel(true);
            window.close();
        }
    }

    /**
     * The progress window; also the progress meter of the work.
     */
    private static final class ProgressWindow implements ProgressMeter {
        private final JDialog dialog;
        private final JLabel label;
        /**
         * Scale of 0 to 1000, so advanceMeter can show fractions to a tenth of a percent.
         */
        private final JProgressBar bar = new JProgressBar(0, 1000);
        private final JButton cancel;
        /**
         * Does nothing until setCancelAction installs the controller's cancel.
         */
        private Runnable cancelAction = () -> { };
        /**
         * Set by close() on any thread and read on the event thread by open(), hence volatile.
         */
        private volatile boolean closed;

        ProgressWindow(Component parent, Icon icon, String message, boolean cancellable) {
            // A null parent gives an ownerless dialog. A window parent is its own owner, and any
            // other component uses its enclosing window.
            Window owner = parent == null ? null : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
            dialog = new JDialog(owner, message);
            // The title-bar close button is ignored, so the dialog is only hidden through close().
            dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
            label = new JLabel(message, icon, JLabel.LEADING);
            bar.setIndeterminate(true);
            JPanel panel = new JPanel(new BorderLayout(8, 8));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.add(label, BorderLayout.NORTH);
            panel.add(bar, BorderLayout.CENTER);
            // Always created, but only placed in the window when the window is cancellable.
            cancel = new JButton("Cancel");
            cancel.addActionListener(e -> cancelAction.run());
            if (cancellable) {
                JPanel buttons = new JPanel();
                buttons.add(cancel);
                panel.add(buttons, BorderLayout.SOUTH);
            }
            dialog.setContentPane(panel);
            dialog.pack();
            dialog.setLocationRelativeTo(owner);
        }

        void setCancelAction(Runnable action) {
            cancelAction = action;
        }

        void open() {
            SwingUtilities.invokeLater(() -> {
                if (!closed) {
                    dialog.setVisible(true);
                }
            });
        }

        void close() {
            // Set before queuing, so an open() still waiting in the event queue sees it and stays
            // hidden.
            closed = true;
            SwingUtilities.invokeLater(() -> {
                dialog.setVisible(false);
                dialog.dispose();
            });
        }

        @Override
        public void advanceMeter(double fraction) {
            SwingUtilities.invokeLater(() -> {
                // The first reported fraction turns the busy animation into a filling bar.
                bar.setIndeterminate(false);
                // Clamped to 0 to 1 and scaled, so for example 0.4567 gives 457 and 1.3 gives
                // 1000.
                bar.setValue((int) Math.round(Math.max(0d, Math.min(1d, fraction)) * 1000));
            });
        }

        @Override
        public void setProgressMessage(String message) {
            SwingUtilities.invokeLater(() -> label.setText(message));
        }
    }
}
