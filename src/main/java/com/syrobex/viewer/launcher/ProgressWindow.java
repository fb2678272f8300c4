/*
 * A login and start-up window. askForLogin runs on a worker thread and blocks on a CountDownLatch.
 * The Login button, Enter in the password field, or Cancel releases it, and the worker then reads
 * the fields on the event thread to build a LoginContext. During start-up, setStepCount and
 * setMessage queue progress updates to the event thread. Cancel runs the abort action whenever no
 * login wait is pending. The LaunchProgressMonitor methods delegate to the window's same-purpose
 * methods.
 */
package com.syrobex.viewer.launcher;

import MelvaVo.MessageBundle;

import Viewer.Gui.Mainframe.ImageViewer;
import Viewer.Session.ViewerSession;
import Viewer.Util.CurrentSessionHolder;
import Viewer.Util.ViewerLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * The login and start-up window: it takes the server, user and password, then shows the progress
 * of the login and of the session start-up until the main window is up.
 */
public class ProgressWindow extends JFrame implements LaunchProgressMonitor {

    private final JTextField serverField = new JTextField(30);
    private final JTextField userField = new JTextField(20);
    private final JPasswordField passwordField = new JPasswordField(20);
    private final JLabel statusLabel = new JLabel(" ");
    private final JProgressBar progressBar = new JProgressBar();
    private final JButton loginButton = new JButton(MessageBundle.getString("ProgressWindow.Login.Button"));
    private final JButton cancelButton = new JButton(MessageBundle.getString("ProgressWindow.Cancel.Button"));

    /**
     * These fields are volatile because the worker thread and the event thread both read and write
     * them.
     */
    private volatile Runnable cancelAction;
    private volatile ImageViewer application;
    /**
     * The latch of the current or last login wait. It is null before the first askForLogin and
     * stays at count zero once released.
     */
    private volatile CountDownLatch loginLatch;
    private volatile boolean loginConfirmed;

    public ProgressWindow(String title) {
        super(title);
        // The title bar cannot close the window, so a login wait ends only through Login, Enter or
        // Cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel fields = new JPanel(new GridLayout(3, 2, 4, 4));
        fields.add(new JLabel(MessageBundle.getString("ProgressWindow.Server.Label")));
        fields.add(serverField);
        fields.add(new JLabel(MessageBundle.getString("ProgressWindow.Username.Label")));
        fields.add(userField);
        fields.add(new JLabel(MessageBundle.getString("ProgressWindow.Password.Label")));
        fields.add(passwordField);

        JPanel buttons = new JPanel();
        buttons.add(loginButton);
        buttons.add(cancelButton);

        JPanel status = new JPanel(new BorderLayout(4, 4));
        status.add(statusLabel, BorderLayout.NORTH);
        status.add(progressBar, BorderLayout.CENTER);
        status.add(buttons, BorderLayout.SOUTH);

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(fields, BorderLayout.CENTER);
        content.add(status, BorderLayout.SOUTH);
        setContentPane(content);

        loginButton.addActionListener(e -> finishLoginInput(true));
        cancelButton.addActionListener(e -> cancel());
        passwordField.addActionListener(e -> finishLoginInput(true));
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Shows the login fields filled from the given context and waits until the user logs in or
     * cancels. Must not be called on the event dispatch thread. Returns null on cancel.
     */
    public LoginContext askForLogin(LoginContext initial) throws InterruptedException {
        // A new latch for each call, so a latch released earlier cannot end this wait.
        CountDownLatch latch = new CountDownLatch(1);
        loginLatch = latch;
        loginConfirmed = false;
        // invokeLater fills the fields and returns at once. If initial is null, the fields keep
        // whatever they held before.
        EventQueue.invokeLater(() -> {
            if (initial != null) {
                serverField.setText(initial.getServerUrl() == null ? "" : initial.getServerUrl().toExternalForm());
                userField.setText(initial.getUsername() == null ? "" : initial.getUsername());
                passwordField.setText(initial.getPassword() == null ? "" : initial.getPassword());
            }
            setFieldsEditable(true);
            statusLabel.setText(" ");
            setVisible(true);
            toFront();
        });
        // Blocks until a button releases the latch. The buttons need the event thread, so calling
        // this from that thread would never return.
        latch.await();
        if (!loginConfirmed) {
            return null;
        }
        // invokeAndWait makes sure the task has set the result before it is read.
        AtomicReference<LoginContext> result = new AtomicReference<>();
        runOnEventThread(() -> {
            setFieldsEditable(false);
            try {
                // The text is trimmed, but the password is not. A server typed without a scheme
                // such as "http:" throws MalformedURLException.
                URL server = new URL(serverField.getText().trim());
                result.set(new LoginContext(server, userField.getText().trim(), new String(passwordField.getPassword()),
                        initial == null ? null : initial.getSessionId(), false));
            } catch (MalformedURLException e) {
                ViewerLog.warn("ProgressWindow: invalid server URL " + serverField.getText());
            }
        });
        // Null means the URL could not be parsed. The recursive call refills the fields from
        // initial, replacing what the user typed, and adds a stack frame for each retry.
        if (result.get() == null) {
            showError(MessageBundle.getString("ProgressWindow.InvalidServer.Title"),
                    MessageBundle.getString("ProgressWindow.InvalidServer.Message"));
            return askForLogin(initial);
        }
        return result.get();
    }

    /** Shows the server and user being logged in with, without letting them be changed. */
    public void showLogin(LoginContext context) {
        EventQueue.invokeLater(() -> {
            serverField.setText(context.getServerUrl() == null ? "" : context.getServerUrl().toExternalForm());
            userField.setText(context.getUsername() == null ? "" : context.getUsername());
            // The password is cleared, so it does not stay visible during start-up.
            passwordField.setText("");
            setFieldsEditable(false);
        });
    }

    private void finishLoginInput(boolean confirmed) {
        CountDownLatch latch = loginLatch;
        // Acts only while a wait is pending, so clicks after the release are ignored. The flag is
        // set before countDown, so the waiting thread sees it after await.
        if (latch != null && latch.getCount() > 0) {
            loginConfirmed = confirmed;
            latch.countDown();
        }
    }

    private void cancel() {
        // During a login wait, Cancel counts as declining the login. Otherwise it runs the abort
        // action, and with no action set it only logs.
        if (loginLatch != null && loginLatch.getCount() > 0) {
            finishLoginInput(false);
            return;
        }
        // A local copy, so a concurrent setCancelAction cannot turn the action null between the
        // check and the call.
        Runnable action = cancelAction;
        ViewerLog.info("ProgressWindow: start-up cancelled by the user");
        if (action != null) {
            action.run();
        }
    }

    private void setFieldsEditable(boolean editable) {
        serverField.setEditable(editable);
        userField.setEditable(editable);
        passwordField.setEditable(editable);
        // The cancel button stays enabled, so the start-up can still be aborted.
        loginButton.setEnabled(editable);
    }

    @Override
    public void setAbortHandler(Runnable abortHandler) {
        setCancelAction(abortHandler);
    }

    /** Sets what the cancel button runs while the start-up is in progress. */
    public void setCancelAction(Runnable action) {
        this.cancelAction = action;
    }

    @Override
    public void setTotalSteps(int steps) {
        setStepCount(steps);
    }

    /** Starts a new progress count of the given number of steps. */
    public void setStepCount(int steps) {
        // Resets the bar to zero, so each new count starts empty.
        EventQueue.invokeLater(() -> {
            progressBar.setMaximum(steps);
            progressBar.setValue(0);
        });
    }

    @Override
    public void setStatusMessage(String message) {
        setMessage(message);
    }

    /** Shows the message of the next step and advances the progress bar by one. */
    public void setMessage(String message) {
        // Logged at once on the calling thread; the label changes later on the event thread.
        ViewerLog.info("Start-up: " + message);
        EventQueue.invokeLater(() -> {
            statusLabel.setText(message);
            // The value is capped at the maximum. With 5 steps, a sixth message leaves the bar at
            // 5.
            progressBar.setValue(Math.min(progressBar.getMaximum(), progressBar.getValue() + 1));
        });
    }

    @Override
    public void showFailure(String title, String message) {
        showError(title, message);
    }

    @Override
    public void showError(String title, String message) {
        ViewerLog.warn("Start-up error: " + title + ": " + message);
        // The dialog is modal and runOnEventThread waits for it, so the caller blocks until the
        // user dismisses it.
        runOnEventThread(() -> JOptionPane.showMessageDialog(isShowing() ? this : null, message, title, JOptionPane.ERROR_MESSAGE));
    }

    @Override
    public boolean startPasswordExpiration(PasswordExpirationAction action) {
        // A false result means the caller should show its usual login error.
        return action.start(this);
    }

    @Override
    public Component getParentComponent() {
        return this;
    }

    @Override
    public void setApplication(ImageViewer application) {
        this.application = application;
    }

    public ImageViewer getApplication() {
        return application;
    }

    /** Returns the session being set up by the current login. */
    public ViewerSession getSession() {
        // Read from the global session holder, not from state this window keeps.
        return CurrentSessionHolder.getInstance().getSession();
    }

    private static void runOnEventThread(Runnable task) {
        // Runs directly on the event thread, because invokeAndWait throws an Error when called
        // from it.
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The task may not have run, so askForLogin then sees no
            // result.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // Exceptions from the task are logged, not rethrown to the caller.
            ViewerLog.error("ProgressWindow: error on the event thread", e.getCause());
        }
    }
}
