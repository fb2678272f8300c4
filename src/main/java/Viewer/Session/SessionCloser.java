package Viewer.Session;

import MelvaVo.MessageBundle;

import Viewer.Gui.Mainframe.DefaultInitialisationParameters.CloseOption;
import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.util.concurrent.SettableFuture;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collections;

import javax.swing.SwingUtilities;

/**
 * Closes what a session shows before a request reuses the session, and reports the outcome.
 */
public final class SessionCloser {

    private SessionCloser() {
    }

    /**
     * Closes the orders the session's windows show, on the event thread, asking the user first when
     * the option says so; the session itself stays for the request that reuses it. The notifier is
     * set to true once they are closed, false if the user kept them, or fails with what went wrong.
     *
     * @param cancelable whether the user may keep the session open
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void closeSession(final ViewerSession session, final CloseOption option, final boolean cancelable,
            final SettableFuture notifier) {
        SwingUtilities.invokeLater(() -> {
            try {
                boolean confirmed = option != CloseOption.Prompt || SessionExitDialog.confirm(
                        Collections.singletonList(session), session.getActiveMainframe(),
                        MessageBundle.getString("SessionCloser.CloseSession.Dialog.Message"),
                        MessageBundle.getString("SessionCloser.CloseSession.Dialog.Title"),
                        MessageBundle.getString("SessionCloser.CloseSession.Dialog.ActionVerb"),
                        cancelable, false);
                if (confirmed) {
                    for (ViewingFrame frame : session.getMainframes()) {
                        frame.getLoadLifetimeManager().resetLoad();
                    }
                }
                notifier.set(confirmed);
            } catch (RuntimeException e) {
                DebugUtilities.printException("Unable to close session " + session, e);
                notifier.setException(e);
            }
        });
    }
}
