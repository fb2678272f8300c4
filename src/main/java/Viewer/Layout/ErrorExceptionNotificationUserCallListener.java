package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Util.ViewerLog;

import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.EventQueue;
import java.util.Objects;

import javax.swing.JOptionPane;

/**
 * Follows a background call made for a frame: shows the wait cursor meanwhile, reports a failure to
 * the user, and hands the result, a cancellation and the end to the subclass on the event thread.
 *
 * @param <T> the result of the call
 */
public abstract class ErrorExceptionNotificationUserCallListener<T> implements CallListener<T> {
    private final ViewingFrame mFrame;
    private final WaitCursorIndicator mWaitCursor;

    protected ErrorExceptionNotificationUserCallListener(ViewingFrame frame, WaitCursorIndicator waitCursor) {
        mFrame = Objects.requireNonNull(frame);
        mWaitCursor = Objects.requireNonNull(waitCursor);
        mWaitCursor.start(frame);
    }

    /** The call was cancelled. */
    protected abstract void onUserCancelled();

    /** The call's result. */
    public void resultAvailable(T result) {
    }

    /** The call ended, whatever its outcome. */
    public void onComplete() {
    }

    @Override
    public void handleSuccess(T result) {
        onEventThread(() -> resultAvailable(result));
    }

    @Override
    public void handleException(Exception exception) {
        ViewerLog.error("Background call failed", exception);
        onEventThread(() -> JOptionPane.showMessageDialog(mFrame, String.valueOf(exception.getMessage()),
                "Error", JOptionPane.ERROR_MESSAGE));
    }

    @Override
    public void handleCancel() {
        onEventThread(this::onUserCancelled);
    }

    @Override
    public void handleFinally() {
        mWaitCursor.stop();
        onEventThread(this::onComplete);
    }

    private static void onEventThread(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            EventQueue.invokeLater(runnable);
        }
    }
}
