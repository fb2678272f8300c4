package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.MessageBundle;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Asks the user to confirm closing sessions: the action button goes ahead; "Later" (when the
 * close may be deferred) and "Cancel" (when it may be cancelled) keep the sessions open.
 */
public final class SessionExitDialog {

    private SessionExitDialog() {
    }

    /**
     * Asks on the event thread and waits for the answer.
     *
     * @return true if the user confirmed, or if nothing can stop the close (no session open, or
     *         neither cancelling nor deferring allowed)
     */
    public static boolean confirm(List<ViewerSession> sessions, Component parent, String message, String title,
            String actionVerb, boolean cancelable, boolean deferable) {
        if (sessions == null || sessions.isEmpty() || (!cancelable && !deferable)) {
            return true;
        }
        if (SwingUtilities.isEventDispatchThread()) {
            return ask(parent, message, title, actionVerb, cancelable, deferable);
        }
        final boolean[] answer = new boolean[1];
        try {
            EventQueueUtilities.invokeAndWaitFromAnyThread(
                    () -> answer[0] = ask(parent, message, title, actionVerb, cancelable, deferable));
        } catch (Exception e) {
            throw new IllegalStateException("Unable to ask for the exit confirmation", e);
        }
        return answer[0];
    }

    /**
     * Asks without waiting: once the user answers, runs exitHook if confirmed, releaseHook if not.
     */
    public static void confirm(List<ViewerSession> sessions, Component parent, String message, String title,
            String actionVerb, boolean cancelable, boolean deferable, Runnable exitHook, Runnable releaseHook) {
        SwingUtilities.invokeLater(() -> {
            if (confirm(sessions, parent, message, title, actionVerb, cancelable, deferable)) {
                exitHook.run();
            } else {
                releaseHook.run();
            }
        });
    }

    private static boolean ask(Component parent, String message, String title, String actionVerb,
            boolean cancelable, boolean deferable) {
        List<Object> options = new ArrayList<>();
        options.add(actionVerb);
        if (deferable) {
            options.add(MessageBundle.getString("SessionExitDialog.Later.Button"));
        }
        if (cancelable) {
            options.add(UIManager.getString("OptionPane.cancelButtonText"));
        }
        int choice = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, options.toArray(), actionVerb);
        return choice == 0;
    }
}
