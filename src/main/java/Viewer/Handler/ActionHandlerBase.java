package Viewer.Handler;

import Viewer.Util.ViewerLog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base of the handlers behind the menu and toolbar commands: an action event is handed to
 * {@link #executeAction(ActionEvent)}, and an error in it is logged rather than passed to Swing.
 * A closed handler ignores further events.
 */
public abstract class ActionHandlerBase implements ActionListener {

    private volatile boolean closed;

    /** Carries out the command of the event. */
    public abstract void executeAction(ActionEvent event);

    @Override
    public void actionPerformed(ActionEvent event) {
        if (closed) {
            ViewerLog.info("Ignoring command " + event.getActionCommand() + " on closed handler " + getClass().getSimpleName());
            return;
        }
        try {
            executeAction(event);
        } catch (RuntimeException e) {
            ViewerLog.error("Command " + event.getActionCommand() + " failed in " + getClass().getSimpleName(), e);
        }
    }

    /** Releases the handler; later events are ignored. */
    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
